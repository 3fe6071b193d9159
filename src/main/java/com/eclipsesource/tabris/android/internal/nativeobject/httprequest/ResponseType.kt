package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

/**
 * How a response body reaches JS: as text or as an ArrayBuffer.
 */
enum class ResponseType { STRING, ARRAY_BUFFER }
