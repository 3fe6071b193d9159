/*
 * Holds the views of one command history row so callers reach the text and the use-command image
 * through fields instead of repeated lookups. Both inflate methods end in bind, which finds each
 * child by ID beneath the root and casts the root itself to LinearLayout. If a child is not found,
 * the lookup stops and a NullPointerException names that child's resource.
 */
package com.eclipsesource.tabris.android.devtools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eclipsesource.tabris.android.devtools.R;

/**
 * The views of layout devtools_command_history_entry, written by hand as viewBinding would generate them.
 */
public final class DevtoolsCommandHistoryEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView devtoolsCommandHistoryText;

  @NonNull
  public final ImageView devtoolsCommandHistoryUseCommand;

  private DevtoolsCommandHistoryEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView devtoolsCommandHistoryText, @NonNull ImageView devtoolsCommandHistoryUseCommand) {
    this.rootView = rootView;
    this.devtoolsCommandHistoryText = devtoolsCommandHistoryText;
    this.devtoolsCommandHistoryUseCommand = devtoolsCommandHistoryUseCommand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevtoolsCommandHistoryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevtoolsCommandHistoryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params, while attachment
    // is left to the check below. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.devtools_command_history_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevtoolsCommandHistoryEntryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out while id still holds the ID that was not
    // found, so the message below names exactly that view.
    missingId: {
      id = R.id.devtools_command_history_text;
      TextView devtoolsCommandHistoryText = rootView.findViewById(id);
      if (devtoolsCommandHistoryText == null) {
        break missingId;
      }

      id = R.id.devtools_command_history_use_command;
      ImageView devtoolsCommandHistoryUseCommand = rootView.findViewById(id);
      if (devtoolsCommandHistoryUseCommand == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even after both
      // children were found.
      return new DevtoolsCommandHistoryEntryBinding((LinearLayout) rootView, devtoolsCommandHistoryText, devtoolsCommandHistoryUseCommand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
