/*
 * Stand-in for material's ProgressIndicator (com.google.android.material.progressindicator), which
 * is served at no version that Debian's aapt packages. It has only the members that ProgressBar.kt
 * uses and hands the drawing and tinting on to android.widget.ProgressBar's horizontal style.
 */
package com.google.android.material.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;

public class ProgressIndicator extends android.widget.ProgressBar {

  private int[] indicatorColors;
  private int trackColor;

  public ProgressIndicator(Context context) {
    super(context, null, android.R.attr.progressBarStyleHorizontal);
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
    setIndicatorColors(new int[] {value.data});
  }

  public int[] getIndicatorColors() {
    return indicatorColors;
  }

  /** The first color paints the indicator. */
  public void setIndicatorColors(int[] colors) {
    indicatorColors = colors;
    setProgressTintList(ColorStateList.valueOf(colors[0]));
  }

  public int getTrackColor() {
    return trackColor;
  }

  public void setTrackColor(int color) {
    trackColor = color;
    setProgressBackgroundTintList(ColorStateList.valueOf(color));
  }

  /** Goes through setProgress(int), so that subclasses see every change. */
  public void setProgressCompat(int progress, boolean animated) {
    setProgress(progress);
  }
}
