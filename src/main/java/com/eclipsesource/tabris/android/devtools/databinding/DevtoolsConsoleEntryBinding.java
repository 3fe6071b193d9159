/*
 * Holds the icon and the message view of one console entry so the code that fills a row needs no
 * lookups of its own. inflate creates the row and passes its root to bind, which finds both
 * children by ID and casts the root to LinearLayout. A missing child ends the lookup with a
 * NullPointerException naming that child's resource.
 */
package com.eclipsesource.tabris.android.devtools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eclipsesource.tabris.android.devtools.R;
import com.eclipsesource.tabris.android.devtools.console.MessageTextView;

/**
 * The views of layout devtools_console_entry, written by hand as viewBinding would generate them.
 */
public final class DevtoolsConsoleEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView devtoolsConsoleEntryIcon;

  @NonNull
  public final MessageTextView devtoolsConsoleEntryMessage;

  private DevtoolsConsoleEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView devtoolsConsoleEntryIcon, @NonNull MessageTextView devtoolsConsoleEntryMessage) {
    this.rootView = rootView;
    this.devtoolsConsoleEntryIcon = devtoolsConsoleEntryIcon;
    this.devtoolsConsoleEntryMessage = devtoolsConsoleEntryMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevtoolsConsoleEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevtoolsConsoleEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left to the check below rather than to the inflater. Calling with
    // attachToParent true and a null parent throws in addView.
    View root = inflater.inflate(R.layout.devtools_console_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevtoolsConsoleEntryBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the ID that was just looked up, so the error names the icon if
    // both children are missing.
    missingId: {
      id = R.id.devtools_console_entry_icon;
      ImageView devtoolsConsoleEntryIcon = rootView.findViewById(id);
      if (devtoolsConsoleEntryIcon == null) {
        break missingId;
      }

      id = R.id.devtools_console_entry_message;
      MessageTextView devtoolsConsoleEntryMessage = rootView.findViewById(id);
      if (devtoolsConsoleEntryMessage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new DevtoolsConsoleEntryBinding((LinearLayout) rootView, devtoolsConsoleEntryIcon, devtoolsConsoleEntryMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
