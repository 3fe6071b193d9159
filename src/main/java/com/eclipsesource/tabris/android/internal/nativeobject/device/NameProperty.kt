/*
 * Provides the user-visible device name from the global "device_name" setting on API 25 (N_MR1)
 * and newer. Older versions report null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.device

import android.os.Build
import android.provider.Settings
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.Scope

class NameProperty(private val scope: Scope) :
    AnyProperty<Device>(name = "name", getter = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Settings.Global.getString(scope.context.contentResolver, "device_name")
        } else {
            null
        }
    })
