/*
 * A singleton standing for the one native device object.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.device

object Device
