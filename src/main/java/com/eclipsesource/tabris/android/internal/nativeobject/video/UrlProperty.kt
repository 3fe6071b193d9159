/*
 * Sets the video's URI from a string: null or empty clears it, absolute URIs are used as parsed,
 * and relative ones are built through the scope's uriBuilder.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import android.net.Uri
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.StringProperty

class UrlProperty(private val scope: ActivityScope) : StringProperty<VideoHolder>("url",
  { videoHolder, url -> with(videoHolder) {
    video?.uri = when {
      url.isNullOrEmpty() -> null
      else -> with(Uri.parse(url)) { if (isRelative) null else this } ?: scope.uriBuilder.build(url)
    }
  }}
)
