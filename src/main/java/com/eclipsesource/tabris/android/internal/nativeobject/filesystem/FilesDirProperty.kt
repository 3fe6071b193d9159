/*
 * Declares the string property filesDir, reading its value through the FileSystem's getFilesDir().
 */
package com.eclipsesource.tabris.android.internal.nativeobject.filesystem

import com.eclipsesource.tabris.android.StringProperty

internal object FilesDirProperty : StringProperty<FileSystem>(
    "filesDir",
    getter = { it.getFilesDir() }
)
