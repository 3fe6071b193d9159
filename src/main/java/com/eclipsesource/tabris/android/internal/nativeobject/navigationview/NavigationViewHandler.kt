/*
 * Creates and destroys NavigationView instances for the "tabris.NavigationView" type and declares
 * the properties that type supports. Creation inflates the layout, gives the view the activity
 * scope and registers it for activity state events, and destruction unregisters it. All navigation
 * views share one BackKeyEventListener. It is registered when the registry holds no NavigationView
 * and removed when the last one is destroyed. On a back key press it sends "backNavigation" to
 * every navigation view that has more than one alive page.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Events
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

internal open class NavigationViewHandler(private val scope: ActivityScope) : ViewHandler<NavigationView>(scope) {

    /**
     * Holds the shared listener so that destroy can remove the same instance that create
     * registered.
     */
    @VisibleForTesting
    internal var backKeyEventListener: BackKeyEventListener? = null
    override val type = "tabris.NavigationView"
    override val properties: List<Property<*, *>> by lazy {
        super.properties + listOf(
            ChildrenProperty(scope),
            DrawerActionVisibleProperty,
            PageAnimationProperty,
            ToolbarVisibleProperty,
            ToolbarColorProperty,
            TitleTextColorProperty,
            ActionColorProperty,
            ActionTextColorProperty,
            ToolbarHeightProperty
        )
    }

    @SuppressLint("InflateParams")
    override fun create(id: String, properties: V8Object) =
        scope.objectRegistry.registryByNativeObject.keys
            .filterIsInstance(NavigationView::class.java)
            .let {
                // one back key listener is shared by all navigation views
                if (it.isEmpty()) {
                    // The new view does not exist yet during this lookup, so an empty list means
                    // no other navigation view is registered.
                    backKeyEventListener = BackKeyEventListener(scope).also {
                        scope.events.addKeyDownListener(it)
                    }
                }
                LayoutInflater.from(scope.activity)
                    .inflate(R.layout.navigation_view, null)
                    .let { it as NavigationView }
                    .also {
                        it.scope = scope
                        scope.events.addActivityStateListener(it)
                    }
            }

    override fun destroy(view: NavigationView) {
        scope.events.removeActivityStateListener(view)
        scope.objectRegistry.registryByNativeObject.keys
            .filterIsInstance(NavigationView::class.java)
            .let {
                // A count of 1 is taken to mean this view is the last one, so the shared listener
                // is removed. With 2 or more views the listener stays.
                if (it.size == 1) {
                    backKeyEventListener?.also { scope.events.removeKeyDownListener(it) }
                }
            }
        super.destroy(view)
    }

    class BackKeyEventListener(private val scope: Scope) : Events.KeyDownListener {
        override val keyDownPriority = Events.KeyDownListener.Priority.NORMAL

        override fun onKeyDown(keyEvent: KeyEvent): Boolean {
            var handled = false
            // Only the back key is handled, and any other key returns false so that other
            // listeners can take it.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                scope.objectRegistry.registryByNativeObject.keys
                    .filterIsInstance(NavigationView::class.java)
                    .forEach {
                        // Every qualifying view is notified, not just the first one. For example,
                        // with views holding 1 and 3 alive pages, only the second is notified and
                        // true is returned.
                        if (it.alivePagesCount > 1) {
                            scope.remoteObject(it)?.notify("backNavigation")
                            handled = true
                        }
                    }
            }
            return handled
        }
    }

}
