package com.eclipsesource.tabris.android

import android.content.res.AssetManager
import android.net.Uri
import java.net.URI

/**
 * Resolves locations relative to the app's base URI; absolute ones stay as they are.
 */
class UriBuilder(assets: AssetManager, private val baseUri: Uri) {

  // URI writes a resolved file URI without its empty authority ("file:/android_asset/a.js"); the
  // loaders look for "file:///", so it is put back.
  fun build(location: String): Uri = URI.create(baseUri.toString()).resolve(location).let { uri ->
    Uri.parse(if (uri.scheme == "file" && uri.authority == null) uri.toString().replaceFirst("file:/", "file:///") else uri.toString())
  }
}
