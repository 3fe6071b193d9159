/*
 * Gives typed access to the console layout: the log list, the command input and the input layout
 * around it. inflate builds the layout and hands its root to bind, which looks up the three views
 * and casts the root to Console. The first view that is not found ends the lookup, and its
 * resource name goes into a NullPointerException. The Console root and its children come from one
 * inflation, so they all belong to the same view tree.
 */
package com.eclipsesource.tabris.android.devtools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eclipsesource.tabris.android.devtools.R;
import androidx.recyclerview.widget.RecyclerView;
import com.eclipsesource.tabris.android.devtools.console.CommandInput;
import com.eclipsesource.tabris.android.devtools.console.Console;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of layout devtools_console, written by hand as viewBinding would generate them.
 */
public final class DevtoolsConsoleBinding implements ViewBinding {
  @NonNull
  private final Console rootView;

  @NonNull
  public final RecyclerView devtoolsConsoleLog;

  @NonNull
  public final TextInputLayout devtoolsConsoleCommandInputLayout;

  @NonNull
  public final CommandInput devtoolsConsoleCommandInput;

  private DevtoolsConsoleBinding(@NonNull Console rootView, @NonNull RecyclerView devtoolsConsoleLog, @NonNull TextInputLayout devtoolsConsoleCommandInputLayout, @NonNull CommandInput devtoolsConsoleCommandInput) {
    this.rootView = rootView;
    this.devtoolsConsoleLog = devtoolsConsoleLog;
    this.devtoolsConsoleCommandInputLayout = devtoolsConsoleCommandInputLayout;
    this.devtoolsConsoleCommandInput = devtoolsConsoleCommandInput;
  }

  @Override
  @NonNull
  public Console getRoot() {
    return rootView;
  }

  @NonNull
  public static DevtoolsConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevtoolsConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attachment is decided below rather than
    // by the inflater. Calling with attachToParent true and a null parent fails in addView.
    View root = inflater.inflate(R.layout.devtools_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevtoolsConsoleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so on a break the message names the first missing view
    // in this order: log, input layout, then input.
    missingId: {
      id = R.id.devtools_console_log;
      RecyclerView devtoolsConsoleLog = rootView.findViewById(id);
      if (devtoolsConsoleLog == null) {
        break missingId;
      }

      id = R.id.devtools_console_command_input_layout;
      TextInputLayout devtoolsConsoleCommandInputLayout = rootView.findViewById(id);
      if (devtoolsConsoleCommandInputLayout == null) {
        break missingId;
      }

      id = R.id.devtools_console_command_input;
      CommandInput devtoolsConsoleCommandInput = rootView.findViewById(id);
      if (devtoolsConsoleCommandInput == null) {
        break missingId;
      }

      // The root must be a Console. bind on any other view throws ClassCastException here, after
      // all three lookups have succeeded.
      return new DevtoolsConsoleBinding((Console) rootView, devtoolsConsoleLog, devtoolsConsoleCommandInputLayout, devtoolsConsoleCommandInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing ID, which getResourceName resolves
    // from the root's resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
