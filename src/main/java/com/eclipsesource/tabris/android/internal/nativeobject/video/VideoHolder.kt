package com.eclipsesource.tabris.android.internal.nativeobject.video

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

/**
 * The widget of a tabris.Video: it holds the Video view that plays.
 */
class VideoHolder(context: Context) : FrameLayout(context) {

  var video: Video? = Video(context).also { addView(it, MATCH_PARENT, MATCH_PARENT) }
}
