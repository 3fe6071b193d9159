package com.eclipsesource.tabris.android.internal.ktx

import android.content.res.AssetManager
import java.io.IOException

private const val androidAssetUri = "file:///android_asset/"

/**
 * Checks if a file exists in the Android assets directory.
 * Does not check directories.
 * */
fun AssetManager.exists(path: String): Boolean {
    return try {
        open(path.removePrefix(androidAssetUri)).close()
        true
    } catch (e: IOException) {
        false
    }
}
