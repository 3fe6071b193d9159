/*
 * Launches a coroutine with an inline CoroutineExceptionHandler added to its context. The handler
 * passes the exception's message, which may be null, to onError through callAsyncAndClose.
 */
package com.eclipsesource.tabris.android.internal.ktx

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8Function
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchWithExceptionHandler(
    scope: Scope,
    onError: V8Function,
    block: suspend CoroutineScope.() -> Unit
) {
    launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError.callAsyncAndClose(scope, exception.message)
        }
    }, block = block)
}
