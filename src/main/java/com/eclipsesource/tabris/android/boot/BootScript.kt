/*
 * Holds one loaded script's full URI together with its text content.
 */
package com.eclipsesource.tabris.android.boot

data class BootScript(val fileUri: String, val content: String)
