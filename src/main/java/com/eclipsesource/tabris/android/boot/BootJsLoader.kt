/*
 * Builds the candidate boot script URIs for a project, then hands them to the first source whose
 * supports accepts them, or returns an empty flow.
 */
package com.eclipsesource.tabris.android.boot

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class BootJsLoader(private val bootJsSources: List<BootJsSource<Resource<BootJsResponse>>>) {

  constructor(context: Context) : this(listOf(HttpBootJsSource(context), AssetBootJsSource(context)))

  fun load(uri: String): Flow<Resource<BootJsResponse>> {
    val baseUri = uri.trim().removeSuffix("package.json").removeSuffix("/")
    val tabrisDir = "$baseUri/node_modules/tabris"
    // The minified script is listed first, so sources try it first.
    val request = BootJsRequest(baseUri, listOf("$tabrisDir/boot.min.js", "$tabrisDir/boot.js"))
    val source = bootJsSources.firstOrNull { it.supports(request) }
    return source?.load(request) ?: emptyFlow()
  }

}
