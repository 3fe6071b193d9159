/*
 * A ViewPager whose swipe paging stays off until pagingEnabled is set to true. While it is off,
 * both touch handling and interception return false, so drags are neither consumed nor
 * intercepted.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class TabFolderViewPager(
  context: Context
) : ViewPager(context) {

  var pagingEnabled = false

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return if (pagingEnabled) super.onTouchEvent(event) else false
  }

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    return if (pagingEnabled) super.onInterceptTouchEvent(event) else false
  }
}
