/*
 * Declares the string property externalCacheDirs, reading its value through the FileSystem's
 * getExternalCacheDirs().
 */
package com.eclipsesource.tabris.android.internal.nativeobject.filesystem

import com.eclipsesource.tabris.android.StringProperty

internal object ExternalCacheDirsProperty : StringProperty<FileSystem>(
    "externalCacheDirs",
    getter = { it.getExternalCacheDirs() }
)
