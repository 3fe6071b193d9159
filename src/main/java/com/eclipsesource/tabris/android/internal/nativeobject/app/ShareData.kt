/*
 * Holds what JavaScript asks to share and derives the text extra and the MIME type from it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.app

data class ShareData(
  val title: String? = null,
  val text: String? = null,
  val url: String? = null,
  val files: List<ShareFile>? = null
) {
  /**
   * Text and url are joined with a space, so a and b give "a b". When both are null, the empty
   * result becomes null.
   */
  val combinedText: String? =
    listOfNotNull(text, url).joinToString(" ").takeIf { it.isNotEmpty() }

  val mimeType: String? =
    if (combinedText != null && files.isNullOrEmpty()) {
      "text/plain"
    } else if (!files.isNullOrEmpty() && combinedText == null) {
      createFilesMimeType()
    } else {
      "*/*"
    }

  private fun createFilesMimeType() =
    files?.map { it.mimeType }.let { mimeTypes ->
      mimeTypes?.reduce { merged, next ->
        when {
          // Null or empty types are skipped, and if every type is missing the result is null.
          merged.isNullOrEmpty() -> next
          next.isNullOrEmpty() -> merged
          else -> mergeMimeTypes(merged, next)
        }
      }
    }

  private fun mergeMimeTypes(merged: String, next: String): String {
    val (mergedType, mergedSubType) = merged.split("/")
    val (nextType, nextSubType) = next.split("/")
    return "${if (mergedType != nextType) "*" else mergedType}" +
      "/${if (mergedSubType != nextSubType) "*" else mergedSubType}"
  }
}
