package com.eclipsesource.tabris.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The coroutines of one native object: they run on the UI thread and end when it is destroyed.
 */
class NativeObjectCoroutineScope : CoroutineScope {

  private val job = SupervisorJob()

  override val coroutineContext: CoroutineContext = Dispatchers.Main + job

  fun cancel() = job.cancel()
}
