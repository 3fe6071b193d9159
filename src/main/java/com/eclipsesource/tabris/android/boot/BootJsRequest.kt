/*
 * Holds a base URI and the candidate script URIs, tried in order.
 */
package com.eclipsesource.tabris.android.boot

data class BootJsRequest(val baseUri: String, val files: List<String>)
