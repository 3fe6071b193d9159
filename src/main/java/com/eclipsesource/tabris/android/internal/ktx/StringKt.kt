/*
 * Removes one leading U+FEFF byte order mark, if present.
 */
package com.eclipsesource.tabris.android.internal.ktx

fun String.stripUtfBom(): String {
    return if (startsWith("\ufeff")) substring(1) else this
}
