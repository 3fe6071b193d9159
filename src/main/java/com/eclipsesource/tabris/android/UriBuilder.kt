package com.eclipsesource.tabris.android

import android.content.res.AssetManager
import android.net.Uri
import java.net.URI

/**
 * Resolves locations relative to the app's base URI; absolute ones stay as they are.
 */
class UriBuilder(assets: AssetManager, private val baseUri: Uri) {

  fun build(location: String): Uri = Uri.parse(URI.create(baseUri.toString()).resolve(location).toString())
}
