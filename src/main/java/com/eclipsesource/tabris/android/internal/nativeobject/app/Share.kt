/*
 * Opens the system share chooser for text, a URL or files, and reports the outcome to JavaScript
 * callbacks. share builds the intent, copying each file into a fresh cache directory exposed
 * through a FileProvider. It then picks a path by API level: from API 22 a pending result reports
 * the chosen target's component, while earlier levels only see the chooser return. Each path
 * registers an activity result listener before starting the chooser and removes it once a matching
 * request code arrives.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.app

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Events
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.inputStream
import com.eclipsesource.v8.V8Function

import java.io.File

/**
 * The listeners below match results by these codes alone.
 */
const val shareRequestCode = 65426
const val cancelRequestCode = 65427

fun share(scope: ActivityScope, data: ShareData, onSuccess: V8Function, onError: V8Function) {
  try {
    val shareIntent = createShareIntent(scope.context, data)
    if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      shareApi22(scope, onSuccess, onError, shareIntent)
    } else {
      sharePreApi22(scope, onSuccess, shareIntent)
    }
  } catch (e: Exception) {
    onError.callAndClose(scope, e.message)
  }
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
fun shareApi22(scope: ActivityScope, onSuccess: V8Function, onError: V8Function, shareIntent: Intent) {
  // The chosen target is reported through this pending result; the chooser itself returns with cancelRequestCode
  val callbackIntent = scope.activity.createPendingResult(shareRequestCode, Intent(), PendingIntent.FLAG_CANCEL_CURRENT)
  val intentSender = callbackIntent?.intentSender
  scope.events.addActivityResultListener(object : Events.ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // The listener removes itself on either code, so only the first of the two results for this
      // share is handled.
      if (requestCode == shareRequestCode || requestCode == cancelRequestCode) {
        scope.events.removeActivityResultListener(this)
      }
      if (requestCode == shareRequestCode) {
        // The component is reported as package/class, so package p and class c give "p/c". Without
        // the extra, success is reported with null.
        val component = data?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        val activity = component?.let {
          "${it.packageName}/${it.className}"
        }
        onSuccess.callAndClose(scope, activity)
      } else if (requestCode == cancelRequestCode) {
        onError.callAndClose(scope, "User canceled sharing")
      }
    }
  })
  scope.activity.startActivityForResult(
    Intent.createChooser(shareIntent, null, intentSender),
    cancelRequestCode
  )
}

fun sharePreApi22(scope: ActivityScope, onSuccess: V8Function, shareIntent: Intent) {
  scope.events.addActivityResultListener(object : Events.ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // Success is reported whenever the chooser returns, whatever resultCode says, because this
      // path learns no chosen target.
      if (requestCode == shareRequestCode) {
        scope.events.removeActivityResultListener(this)
        onSuccess.callAndClose(scope)
      }
    }
  })
  scope.activity.startActivityForResult(
    Intent.createChooser(shareIntent, null),
    shareRequestCode
  )
}

fun createShareIntent(context: Context, data: ShareData): Intent {
  // No files or exactly one file uses ACTION_SEND. Any other list size, including an empty list,
  // uses ACTION_SEND_MULTIPLE.
  val intent = Intent(when {
    data.files == null -> Intent.ACTION_SEND
    data.files.size == 1 -> Intent.ACTION_SEND
    else -> Intent.ACTION_SEND_MULTIPLE
  })
  intent.type = data.mimeType
  data.title?.let { intent.putExtra(Intent.EXTRA_TITLE, it) }
  data.combinedText?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
  createUris(context, data)?.let { uris ->
    when {
      // A single stream is added as one Uri and several as a list. An empty list adds no stream.
      uris.size == 1 -> intent.putExtra(Intent.EXTRA_STREAM, uris[0])
      uris.size > 1 -> intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
    }
  }
  return intent
}

private fun createUris(context: Context, data: ShareData): List<Uri>? {
  val shareDir = File(context.cacheDir, "share")
  shareDir.mkdirs()
  // A new temp directory on each call keeps files from separate shares apart, even when their
  // names repeat.
  val cacheDir = createTempDir("share-", "", shareDir)
  return data.files?.map { file ->
    val tempFile = File(cacheDir, file.fileName)
    // Rejects names whose canonical path leaves the temp directory, such as a name starting with
    // ../.
    require(isInside(cacheDir, tempFile)) { "Invalid file name: ${file.fileName}" }
    tempFile.outputStream().use { out -> file.arrayBuffer.inputStream().copyTo(out) }
    // The authority is the package name plus .provider, which has to match a FileProvider declared
    // for the app.
    FileProvider.getUriForFile(context, "${context.packageName}.provider", tempFile)
  }
}

private fun isInside(baseDir: File, file: File): Boolean {
  // The appended separator stops a sibling directory such as share-12 from passing as inside
  // share-1.
  val basePath = baseDir.canonicalPath + File.separator
  return file.canonicalPath.startsWith(basePath)
}
