/*
 * Pairs the request's base URI with the boot scripts that were loaded.
 */
package com.eclipsesource.tabris.android.boot

data class BootJsResponse(val baseUri: String, val bootScripts: List<BootScript>)
