package com.eclipsesource.tabris.android.internal.toolkit.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The layout of composites: each child is placed by constraints made from its layoutData.
 */
open class TabrisConstraintLayout(context: Context) : ConstraintLayout(context) {

  open class LayoutParams(width: Int, height: Int) : ConstraintLayout.LayoutParams(width, height)
}
