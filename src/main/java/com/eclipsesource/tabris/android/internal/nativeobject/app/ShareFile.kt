/*
 * One file to share, with its name, an optional MIME type and its raw bytes.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.app

import com.eclipsesource.v8.V8ArrayBuffer

data class ShareFile(val fileName: String, val mimeType: String?, val arrayBuffer: V8ArrayBuffer)
