/*
 * Records V8 handles created while observing is on. When any recorded handle is disposed, it
 * closes all the others and unregisters itself from both the bridge and the runtime.
 */
package com.eclipsesource.tabris.android.internal.javascript

import com.eclipsesource.v8.ReferenceHandler
import com.eclipsesource.v8.V8Value

class EntanglementHandler(private val bridge: V8Bridge) : ReferenceHandler {

    private var closing = false
    internal var observing = true
    private val entries = mutableListOf<V8Value>()

    init {
        this.bridge.entanglementHandlers.add(this)
        this.bridge.v8.addReferenceHandler(this)
    }

    override fun v8HandleCreated(value: V8Value) {
        if (this.observing) this.entries.add(value)
    }

    override fun v8HandleDisposed(value: V8Value) {
        // Closing the remaining entries fires disposal callbacks that come back here, and this
        // flag makes them return at once.
        if (this.closing) return

        if (this.entries.any { it === value }) {
            this.closing = true
            this.entries.removeAll { it === value }
            // Going from the end means each removeAt leaves the lower indices in place.
            for (i in (this.entries.size - 1) downTo 0) this.entries.removeAt(i).close()
            this.bridge.entanglementHandlers.remove(this)
            this.bridge.v8.removeReferenceHandler(this)
        }
    }

}
