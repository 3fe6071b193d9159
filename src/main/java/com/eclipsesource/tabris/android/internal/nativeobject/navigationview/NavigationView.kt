/*
 * Inflated from a layout holding a toolbar and a page stack, this view keeps the toolbar's title,
 * image and navigation icon in step with the top alive page. After inflation, onFinishInflate
 * attaches a click listener to the toolbar and a change listener to the stack, and page additions
 * and removals then call updateToolbar. The navigation button sends "backNavigation" to the remote
 * object when more than one page is alive, or opens the app drawer when drawerActionVisible is
 * set, unless a navigationAction takes over. On a configuration change the toolbar is resized to
 * the theme's action bar height, and the new height is reported.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ActivityState
import com.eclipsesource.tabris.android.Events
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.eclipsesource.tabris.android.internal.nativeobject.action.Action
import com.eclipsesource.tabris.android.internal.nativeobject.page.Page
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

internal open class NavigationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Events.ActivityStateListener {

    /**
     * toolbar and stack are only assigned in onFinishInflate, so reading either of them before
     * inflation finishes throws.
     */
    lateinit var toolbar: TabrisToolbar
        @VisibleForTesting set
    lateinit var stack: StackLayout
    var navigationAction: Action? = null
        set(value) {
            field = value
            // Setting an action replaces the default back or drawer icon handling, and setting it
            // back to null restores the defaults.
            updateToolbarNavigationIcon()
        }

    var scope: ActivityScope? = null
        set(value) {
            field = value
            // A null scope is stored but not passed on, so the stack and toolbar keep the scope
            // they had.
            if (value != null) {
                stack.scope = value
                toolbar.scope = value
            }
        }

    val alivePagesCount: Int
        get() = stack.alivePagesCount

    var toolbarVisible: Boolean
        get() = toolbar.visibility == View.VISIBLE
        set(value) {
            toolbar.visibility = if (value) View.VISIBLE else View.GONE
        }

    var pageTransitionAnimated: Boolean
        get() = stack.pageTransitionAnimated
        set(value) {
            stack.pageTransitionAnimated = value
        }

    var drawerActionVisible: Boolean = false
        set(value) {
            field = value
            // Refreshes the toolbar for the current top page so the menu icon appears or
            // disappears right away.
            updateToolbar(stack.aliveTopPage)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        toolbar = findViewById<TabrisToolbar>(R.id.navigation_view_toolbar).also {
            it.setNavigationOnClickListener(NavigationClickListener(this))
        }

        stack = findViewById<StackLayout>(R.id.navigation_view_stack).also {
            it.stackChangedListener = NavigationViewStackChangedListener(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(unconstrainWidthSpec(widthMeasureSpec), unconstrainHeightSpec(heightMeasureSpec))
    }

    override fun activityStateChanged(activityState: ActivityState, intent: Intent?) {
        if (activityState == ActivityState.CONFIGURATION) {
            // The action bar size is re-read from the theme and applied both as the minimum height
            // and as the layout height.
            val actionBarSize = ThemeUtil.getAttrResId(getContext(), android.R.attr.actionBarSize)
            val actionBarHeight = context.resources.getDimensionPixelOffset(actionBarSize)
            toolbar.minimumHeight = actionBarHeight
            toolbar.layoutParams.height = actionBarHeight
            toolbar.setTitleTextAppearance(context, R.style.Tabris_Toolbar_TextAppearance_Title)
            // Assigning titleColor to itself reapplies the stored color after the text appearance
            // set above.
            toolbar.titleColor = toolbar.titleColor
            // The height is reported in dip, not pixels.
            scope?.remoteObject(this)?.notify("topToolbarHeightChanged", "topToolbarHeight", actionBarHeight.toDip(this))
        }
    }

    open fun updateToolbar(page: Page?) {
        toolbar.setTitle(page?.title)
        val titleImageView = toolbar.titleImageView
        titleImageView.setImageDrawable(page?.image)
        updateToolbarNavigationIcon()
    }

    private fun updateToolbarNavigationIcon() {
        // The default icon is chosen in priority order: a back icon when more than one page is
        // alive, else a menu icon if drawerActionVisible is true, else no icon. For example, with
        // 1 alive page and drawerActionVisible true, the menu icon is shown.
        if (navigationAction == null) {
            toolbar.navigationAction = null
            // A fresh default listener is set every time, so clearing navigationAction brings back
            // the back and drawer clicks.
            toolbar.setNavigationOnClickListener(NavigationClickListener(this))
            toolbar.setNavigationContentDescription(null)
            if (stack.alivePagesCount > 1) {
                toolbar.setNavigationIcon(ThemeUtil.getAttrResId(getContext(), R.attr.mainToolbarBackNavigationIcon))
            } else if (drawerActionVisible) {
                toolbar.setNavigationIcon(ThemeUtil.getAttrResId(getContext(), R.attr.mainToolbarMenuNavigationIcon))
            } else {
                toolbar.setNavigationIcon(null)
            }
        } else {
            toolbar.navigationAction = navigationAction
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // LinearLayout does not pass the enabled state on to its children, so it is set on the
        // stack and toolbar here.
        stack.isEnabled = enabled
        toolbar.isEnabled = enabled
    }

    /**
     * Click handling follows the same order as the icon choice: back navigation first, then the
     * drawer, and otherwise nothing happens.
     */
    class NavigationClickListener(private val navigationView: NavigationView) : OnClickListener {
        override fun onClick(view: View) {
            if (navigationView.alivePagesCount > 1) {
                navigationView.scope?.remoteObject(navigationView)?.notify("backNavigation")
            } else if (navigationView.drawerActionVisible) {
                navigationView.scope?.tabrisView?.openAppDrawer()
            }
        }
    }

    class NavigationViewStackChangedListener(private val navigationView: NavigationView) : StackLayout.StackChangedListener {
        override fun pageAdded(page: Page) {
            navigationView.updateToolbar(page)
        }

        override fun pageToBeRemoved(page: Page) {
            // If the page being removed is the top alive page, the toolbar shows the page below
            // it. Otherwise the current top page stays and is only refreshed.
            if (navigationView.stack.isAliveTopPage(page)) {
                navigationView.updateToolbar(navigationView.stack.getPreviousAlivePage(page))
            } else {
                navigationView.updateToolbar(navigationView.stack.aliveTopPage)
            }
        }
    }

}
