/*
 * Supplies Glide with image data from an HTTP request made through the OkHttp client of the scope
 * carried by the TabrisGlideUrl. Glide calls loadData, which enqueues the call asynchronously with
 * this object as the OkHttp callback. OkHttp then reports back through onResponse or onFailure,
 * and those forward to the stored Glide callback. The response body and stream are kept in fields
 * so that cleanup can close them after Glide has consumed the data, and cancel aborts the call in
 * flight.
 */
package com.eclipsesource.tabris.android.internal.image

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * A [DataFetcher] that loads image data through the OkHttp client of the url's scope.
 */
internal class OkHttpStreamFetcher(private val url: TabrisGlideUrl) : DataFetcher<InputStream>, Callback {

  private var stream: InputStream? = null
  private var responseBody: ResponseBody? = null
  private var callback: DataFetcher.DataCallback<in InputStream>? = null
  private var call: Call? = null

  override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
    val request = Request.Builder()
      .url(url.toStringUrl())
      .also { builder -> url.headers.forEach { builder.addHeader(it.key, it.value) } }
      .build()
    // The callback is stored before enqueueing, so a quick response cannot find it still null.
    this.callback = callback
    call = url.scope.httpClient.okHttpClient.newCall(request).also { it.enqueue(this) }
  }

  override fun cleanup() {
    stream?.close()
    responseBody?.close()
    // Once the callback is cleared, a response arriving after cleanup reports nothing.
    callback = null
  }

  override fun cancel() {
    call?.cancel()
  }

  override fun getDataClass(): Class<InputStream> = InputStream::class.java

  override fun getDataSource(): DataSource = DataSource.REMOTE

  override fun onFailure(call: Call, e: IOException) {
    callback?.onLoadFailed(e)
  }

  override fun onResponse(call: Call, response: Response) {
    val body = response.body
    // The body is kept before the callbacks, even on failure, so that a cleanup from within them
    // closes it.
    responseBody = body
    if (!response.isSuccessful || body == null) {
      callback?.onLoadFailed(HttpException(response.message, response.code))
    } else {
      stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength())
      callback?.onDataReady(stream)
    }
  }
}
