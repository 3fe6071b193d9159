/*
 * Exposes file system operations and a content picker to JavaScript callbacks held as V8Function
 * objects. Each asynchronous operation launches a coroutine in the scope's coroutine scope and
 * does blocking File work on the injected dispatcher. It then calls and closes either the success
 * or the error callback, and a shared exception handler turns uncaught failures into error calls.
 * The directory getters, isFile and isDir answer synchronously. openFile registers a one-shot
 * result launcher and turns the picked URIs into maps of name, modification time, type and bytes.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.filesystem

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Function
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dispatcher runs the blocking File work of every asynchronous method; readFile still switches
 * to Dispatchers.Main itself to deliver its result.
 */
open class FileSystem(
  private val scope: Scope,
  private val dispatcher: CoroutineContext = Dispatchers.IO
) {

  fun getFilesDir(): String {
    return scope.context.filesDir.absolutePath
  }

  fun getCacheDir(): String {
    return scope.context.cacheDir.absolutePath
  }

  /**
   * Gives one absolute path per entry that the context reports, and an empty list when the
   * platform returns a null array.
   */
  fun getExternalFileDirs(): List<String> {
    return scope.context.getExternalFilesDirs(null)
      ?.map { it.absolutePath } ?: emptyList()
  }

  fun getExternalCacheDirs(): List<String> {
    return scope.context.externalCacheDirs
      ?.map { it.absolutePath } ?: emptyList()
  }

  open fun readFile(path: String, success: V8Function, error: V8Function) {
    // When coroutineScope returns null, nothing is launched and neither callback is ever called;
    // the other asynchronous methods behave the same way.
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        // The buffer is sized from the file length and filled by a single read, so a 10-byte file
        // gives a 10-byte direct buffer. A missing file makes inputStream throw
        // FileNotFoundException, which the handler reports as "ENOENT".
        val buffer = ByteBuffer.allocateDirect(file.length().toInt())
        Channels.newChannel(file.inputStream()).use {
          it.read(buffer)
          // The success callback runs on the main thread while the channel is still open inside
          // use.
          withContext(Dispatchers.Main) {
            success.callAndClose(scope, buffer.toV8ArrayBuffer(scope))
          }
        }
      }
    }
  }

  open fun readDir(path: String, success: V8Function, error: V8Function) {
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        when {
          !file.exists() -> {
            error.callAsyncAndClose(scope, "ENOENT")
          }
          !file.isDirectory -> {
            error.callAsyncAndClose(scope, "ENOTDIR")
          }
          else -> {
            // Names are sorted lexicographically, and a null listing becomes an empty array.
            val value = file.list()?.sorted() ?: emptyArray<String>()
            success.callAsyncAndClose(scope, value)
          }
        }
      }
    }
  }

  /**
   * Success receives true when directories were created and false when the directory already
   * existed. mkdirs also creates any missing parents, so "a/b/c" can be created in one call.
   */
  open fun createDir(path: String, success: V8Function, error: V8Function) {
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        when {
          file.isFile -> {
            error.callAsyncAndClose(scope, "ENOTDIR")
          }
          file.isDirectory -> {
            success.callAsyncAndClose(scope, false)
          }
          else -> {
            when {
              file.mkdirs() -> success.callAsyncAndClose(scope, true)
              else -> error.callAsyncAndClose(scope, "Could not create directory '$path'")
            }
          }
        }
      }
    }
  }

  /**
   * A path that does not exist counts as success. deleteRecursively removes the directory's
   * contents before the directory itself.
   */
  open fun removeDir(path: String, success: V8Function, error: V8Function) {
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        when {
          !file.exists() -> {
            success.callAsyncAndClose(scope)
          }
          !file.isDirectory -> {
            error.callAsyncAndClose(scope, "ENOTDIR")
          }
          else -> {
            when {
              file.deleteRecursively() -> success.callAsyncAndClose(scope)
              else -> error.callAsyncAndClose(scope, "Could not remove directory '$path'")
            }
          }
        }
      }
    }
  }

  /**
   * Works on both files and directories and never calls error on its own: a missing path and a
   * failed deletion both report false. Thrown exceptions still reach error through the handler.
   */
  open fun remove(path: String, success: V8Function, error: V8Function) {
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        when {
          !file.exists() -> {
            success.callAsyncAndClose(scope, false)
          }
          file.deleteRecursively() -> {
            success.callAsyncAndClose(scope, true)
          }
          else -> {
            success.callAsyncAndClose(scope, false)
          }
        }
      }
    }
  }

  open fun writeFile(
    path: String, data: V8ArrayBuffer, append: Boolean, success: V8Function, error: V8Function
  ) {
    // The bytes are copied out of the V8 buffer on the calling thread, before the coroutine moves
    // the work to the dispatcher.
    val bytes = data.toByteArray()
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        when {
          file.isDirectory -> {
            error.callAsyncAndClose(scope, "EISDIR")
          }
          else -> {
            when {
              // Both branches create missing parent directories and write the same way. Success
              // receives true only when the file did not exist before the write.
              file.exists() -> {
                file.parentFile?.mkdirs()
                if (append) {
                  file.appendBytes(bytes)
                } else {
                  file.writeBytes(bytes)
                }
                success.callAsyncAndClose(scope, false)
              }
              else -> {
                file.parentFile?.mkdirs()
                if (append) {
                  file.appendBytes(bytes)
                } else {
                  file.writeBytes(bytes)
                }
                success.callAsyncAndClose(scope, true)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Unlike remove and removeDir, a missing path here is an "ENOENT" error. delete fails on a
   * non-empty directory, which yields the "Could not delete" message.
   */
  open fun removeFile(path: String, success: V8Function, error: V8Function) {
    scope.coroutineScope(this)?.launchWithErrorLogging(scope, error) {
      withContext(dispatcher) {
        val file = File(path)
        when {
          !file.exists() -> {
            error.callAsyncAndClose(scope, "ENOENT")
          }
          !file.delete() -> {
            error.callAsyncAndClose(scope, "Could not delete file '$path'")
          }
          else -> {
            success.callAsyncAndClose(scope)
          }
        }
      }
    }
  }

  /**
   * Synchronous; a missing path gives false.
   */
  open fun isFile(path: String): Boolean {
    return File(path).isFile
  }

  open fun isDir(path: String): Boolean {
    return File(path).isDirectory
  }

  /**
   * The handler receives any exception the block does not catch. It reports a
   * FileNotFoundException as "ENOENT" and otherwise passes the exception's message, which may be
   * null, then logs the exception.
   */
  private fun CoroutineScope.launchWithErrorLogging(
    scope: Scope,
    onError: V8Function,
    block: suspend CoroutineScope.() -> Unit
  ) {
    launch(
      CoroutineExceptionHandler { _, exception ->
        val message = when (exception) {
          is FileNotFoundException -> "ENOENT"
          else -> exception.message
        }
        onError.callAsyncAndClose(scope, message)
        scope.log.error(exception)
      },
      block = block
    )
  }

  enum class Quantity(private val id: String) {
    SINGLE("single"), MULTIPLE("multiple");

    companion object {
      /**
       * Returns null for a null or unknown id.
       */
      fun find(id: String?): Quantity? {
        return values().find { it.id == id }
      }
    }

  }

  fun openFile(
    mimeType: String,
    quantity: Quantity,
    onSuccess: V8Function,
    onError: V8Function,
    activityResultRegistry: ActivityResultRegistry? = null
  ) {
    // A caller-supplied registry takes precedence over the activity's own. A scope that is not an
    // ActivityScope is rejected synchronously through onError.
    if (scope is ActivityScope) {
      val registry = activityResultRegistry ?: scope.activity.activityResultRegistry
      if (quantity == Quantity.SINGLE) {
        single(registry, onSuccess, onError, mimeType)
      } else {
        multiple(registry, onSuccess, onError, mimeType)
      }
    } else {
      onError.callAndClose(scope, "Opening a file is only support from the ui context")
    }
  }

  private fun multiple(
    registry: ActivityResultRegistry,
    onSuccess: V8Function,
    onError: V8Function,
    mimeType: String
  ) {
    // The variable is declared before it is assigned so that the result callback can capture it.
    // The random UUID keeps the keys of concurrent picks distinct.
    var activityResultLauncher: ActivityResultLauncher<String>? = null
    // The launcher is used once and unregistered as soon as the result arrives
    activityResultLauncher = registry.register(
      "getMultipleContents-" + UUID.randomUUID(),
      ActivityResultContracts.GetMultipleContents()
    ) {
      handleResult(it, onSuccess, onError)
      activityResultLauncher?.unregister()
    }.apply { launch(mimeType) }
  }

  private fun single(
    registry: ActivityResultRegistry,
    onSuccess: V8Function,
    onError: V8Function,
    mimeType: String
  ) {
    var activityResultLauncher: ActivityResultLauncher<String>? = null
    activityResultLauncher = registry.register(
      "getContent-" + UUID.randomUUID(),
      ActivityResultContracts.GetContent()
    ) {
      // GetContent yields one nullable Uri, so a cancelled pick reaches onSuccess as an empty
      // list.
      handleResult(listOfNotNull(it), onSuccess, onError)
      activityResultLauncher?.unregister()
    }.apply { launch(mimeType) }
  }

  /**
   * Any exception thrown while converting the URIs is passed to onError as its message.
   */
  private fun handleResult(uris: List<Uri>, onSuccess: V8Function, onError: V8Function) {
    try {
      onSuccess.callAndClose(scope, uris.toFiles(scope))
    } catch (ex: Exception) {
      onError.callAndClose(scope, ex.message)
    }
  }

  @Throws(FileNotFoundException::class)
  private fun List<Uri>.toFiles(scope: Scope): List<Map<String, Any?>> {
    return map {
      val documentFile = DocumentFile.fromSingleUri(scope.context, it)
      // A failure here throws IllegalArgumentException, and a FileNotFoundException from
      // openInputStream also propagates. handleResult catches both.
      requireNotNull(documentFile) { "Could not read file info from content uri" }
      val inputStream = scope.context.contentResolver.openInputStream(it)
      // The whole content is read into memory and the stream closed. A null stream leaves "data"
      // null.
      val data = inputStream?.use { it.readBytes() }
      // lastModified is converted to Double so that the map carries a plain number value.
      mapOf(
        "name" to documentFile.name,
        "lastModified" to documentFile.lastModified().toDouble(),
        "type" to documentFile.type,
        "data" to if (inputStream != null && data != null) data.toV8ArrayBuffer(scope) else null
      )
    }
  }

}
