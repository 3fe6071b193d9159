/*
 * Defines a boot script origin; supports filters requests before load is called.
 */
package com.eclipsesource.tabris.android.boot

import kotlinx.coroutines.flow.Flow

abstract class BootJsSource<T> {
  abstract fun supports(request: BootJsRequest): Boolean
  abstract fun load(request: BootJsRequest): Flow<Resource<BootJsResponse>>
}
