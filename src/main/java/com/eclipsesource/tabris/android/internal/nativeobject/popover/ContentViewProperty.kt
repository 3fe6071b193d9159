/*
 * Looks up the id in the registry and sets the popover's content view, or null when no entry
 * exists or it isn't a View.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.popover

import android.view.View
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.getSafe

class ContentViewProperty(scope: Scope) : StringProperty<Popover>(
  "contentView",
  setter = { nativeObject, id ->
    nativeObject.contentView = scope.objectRegistry.registryById.getSafe(id)?.nativeObject as? View
  }
)
