package com.eclipsesource.tabris.android.internal.nativeobject.imagebitmap

import android.graphics.Bitmap

/**
 * A decoded image that JS can draw; the bitmap is null once it is closed.
 */
class ImageBitmap(var bitmap: Bitmap? = null)
