/*
 * Serves boot scripts from the app's bundled assets: it accepts requests whose base URI points
 * into the asset root, then tries each candidate file in order, emitting progress, the first
 * script found, or a failure.
 */
package com.eclipsesource.tabris.android.boot

import android.content.Context
import com.eclipsesource.tabris.android.internal.ktx.exists
import java.net.URI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okio.buffer
import okio.source

class AssetBootJsSource(private val context: Context) : BootJsSource<Resource<BootJsResponse>>() {

  private val androidAssetUri = "file:///android_asset/"

  override fun supports(request: BootJsRequest): Boolean {
    // The loader gives the base URI without its trailing "/", so the assets' root comes as
    // "file:///android_asset".
    return "${request.baseUri}/".startsWith(androidAssetUri)
  }

  override fun load(request: BootJsRequest): Flow<Resource<BootJsResponse>> = flow {
    for (file in request.files) {
      emit(Resource.Loading("Loading $file"))
      val relativeFilePath = URI(file.removePrefix(androidAssetUri)).normalize().toString()
      if (context.assets.exists(relativeFilePath)) {
        context.assets.open(relativeFilePath).use {
          val fileContent = it.source().buffer().readUtf8()
          emit(Resource.Success(BootJsResponse(request.baseUri, listOf(BootScript(file, fileContent)))))
        }
        // Stopping here lets earlier candidates win and skips the failure below.
        return@flow
      }
    }
    // Only when no candidate exists is a 404 failure emitted.
    emit(Resource.Failure(404, "Could not load ${request.files} from ${request.baseUri}."))
  }

}
