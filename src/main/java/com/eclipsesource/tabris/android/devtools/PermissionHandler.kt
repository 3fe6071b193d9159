/*
 * Runs an action only once a runtime permission is granted, leading the user through the system
 * prompt, a rationale dialog or the app's settings page. withPermission runs the action at once if
 * the permission is already granted. Otherwise it checks a saved set of permissions requested
 * before: a first request goes straight to the system prompt. A repeat shows a rationale dialog
 * when the system advises one, or else a dialog offering to open settings. requestPermission adds
 * the permission to that set before the prompt appears, so any later call that finds the
 * permission still not granted takes the dialog path.
 */
package com.eclipsesource.tabris.android.devtools

import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.eclipsesource.tabris.android.ActivityScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.UUID
import androidx.activity.result.ActivityResultLauncher

internal class PermissionHandler(private val scope: ActivityScope) {

  fun withPermission(permission: String, @StringRes rationaleDialogMessage: Int, @StringRes permissionDialogMessage: Int,
                     action: () -> Unit) {
    if (ContextCompat.checkSelfPermission(scope.context, permission) == PERMISSION_GRANTED) {
      action()
    } else if (scope.preferences.deniedPermissions.contains(permission)) {
      handlePermissionRationale(permission, action, rationaleDialogMessage, permissionDialogMessage)
    } else {
      requestPermission(permission, action)
    }
  }

  private fun handlePermissionRationale(permission: String, action: () -> Unit,
                                        @StringRes rationaleDialogMessage: Int,
                                        @StringRes permissionDialogMessage: Int) {
    // When the system advises no rationale, for example after the user chose not to be asked
    // again, the settings page is the only route left.
    if (ActivityCompat.shouldShowRequestPermissionRationale(scope.activity, permission)) {
      showRationaleDialog(permission, action, rationaleDialogMessage)
    } else {
      showPermissionDeniedDialog(permissionDialogMessage)
    }
  }

  /**
   * The grant button starts the request again with the same action, and cancel only closes the
   * dialog.
   */
  private fun showRationaleDialog(permission: String, action: () -> Unit, @StringRes message: Int) {
    MaterialAlertDialogBuilder(scope.context)
      .setMessage(message)
      .setPositiveButton(R.string.devtools_permissions_rational_grant_permission) { _, _ -> requestPermission(permission, action) }
      .setNegativeButton(R.string.devtools_permissions_dialog_cancel, null)
      .show()
  }

  /**
   * The action is not passed on, so granting the permission in settings does not run it; only a
   * later withPermission call will.
   */
  private fun showPermissionDeniedDialog(@StringRes message: Int) {
    MaterialAlertDialogBuilder(scope.context)
      .setMessage(message)
      .setPositiveButton(R.string.devtools_permissions_denied_open_settings) { _, _ -> openSettings(scope) }
      .setNegativeButton(R.string.devtools_permissions_dialog_cancel, null)
      .show()
  }

  private fun openSettings(scope: ActivityScope) {
    val activity = scope.activity
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The "package" URI points the settings screen at this app's own details page.
    intent.data = Uri.fromParts("package", scope.context.packageName, null)
    activity.startActivity(intent)
  }

  private fun requestPermission(permission: String, action: () -> Unit) {
    with(scope.preferences) {
      // A copy is changed and assigned back, so the preference setter receives a new set.
      deniedPermissions = deniedPermissions.toMutableSet().apply { add(permission) }
    }
    // Registered with the activity's registry, which takes registrations after the activity
    // started; the launcher is used once and unregistered with the result. The action runs only
    // when the permission is granted. A denial does nothing further.
    var launcher: ActivityResultLauncher<String>? = null
    // A random key for each call keeps two pending requests from clashing in the registry.
    launcher = scope.activity.activityResultRegistry.register(
      "permission-" + UUID.randomUUID(), ActivityResultContracts.RequestPermission()
    ) { granted ->
      launcher?.unregister()
      if (granted) {
        action()
      }
    }.apply { launch(permission) }
  }
}
