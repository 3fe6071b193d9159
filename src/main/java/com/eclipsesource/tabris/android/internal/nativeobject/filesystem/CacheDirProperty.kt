/*
 * Declares the string property cacheDir, reading its value through the FileSystem's getCacheDir().
 */
package com.eclipsesource.tabris.android.internal.nativeobject.filesystem

import com.eclipsesource.tabris.android.StringProperty

internal object CacheDirProperty : StringProperty<FileSystem>(
    "cacheDir",
    getter = { it.getCacheDir() }
)
