package com.eclipsesource.tabris.android.internal.image

import com.bumptech.glide.load.model.GlideUrl
import com.eclipsesource.tabris.android.Scope

/**
 * [GlideUrl] that carries the [Scope] whose HTTP client loads it.
 */
internal class TabrisGlideUrl(val scope: Scope, url: String) : GlideUrl(url)
