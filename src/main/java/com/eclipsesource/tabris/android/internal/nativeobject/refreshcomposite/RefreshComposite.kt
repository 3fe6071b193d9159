/*
 * A swipe-to-refresh layout that wraps one full-size Composite, which holds the actual children,
 * and reports each pull gesture to script as a refresh event. The enabled state is split in two:
 * setEnabled goes to the inner composite, while gestureEnabled toggles the layout's own swipe
 * handling and is what isEnabled reports.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite

@SuppressLint("ViewConstructor")
internal class RefreshComposite(private val scope: ActivityScope) : SwipeRefreshLayout(scope.activity) {

    internal val refreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            // No event is sent when no remote object is found for this view.
            scope.remoteObject(this@RefreshComposite)?.notify("refresh")
        }
    }

    var gestureEnabled = true
        set(value) {
            field = value
            super.setEnabled(value)
        }

    internal lateinit var composite: Composite

    init {
        composite = Composite(scope)
        this.addView(this.composite, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setOnRefreshListener(refreshListener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            unconstrainWidthSpec(widthMeasureSpec),
            unconstrainHeightSpec(heightMeasureSpec)
        )
    }

    override fun setEnabled(enabled: Boolean) {
        // Until init assigns composite, calls fall through to the layout itself.
        if (::composite.isInitialized) {
            composite.isEnabled = enabled
        } else {
            super.setEnabled(enabled)
        }
    }

    override fun isEnabled(): Boolean {
        return gestureEnabled
    }
}
