/*
 * Gives typed access to the toolbar layout: the URL input and its input layout, the console and
 * menu action images, and the console indicator image. inflate creates the layout and passes its
 * root to bind, which finds the five children in a fixed order and casts the root to Toolbar. The
 * first child not found ends the search, and the NullPointerException that follows names its
 * resource. Because bind only searches beneath the given root, it also works on a toolbar that is
 * already part of a larger view tree.
 */
package com.eclipsesource.tabris.android.devtools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eclipsesource.tabris.android.devtools.R;
import com.eclipsesource.tabris.android.devtools.toolbar.Toolbar;
import com.eclipsesource.tabris.android.devtools.toolbar.UrlInput;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of layout devtools_toolbar, written by hand as viewBinding would generate them.
 */
public final class DevtoolsToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextInputLayout devtoolsUrlInputLayout;

  @NonNull
  public final UrlInput devtoolsUrlTextInput;

  @NonNull
  public final ImageView devtoolsActionShowConsole;

  @NonNull
  public final ImageView devtoolsActionShowMenu;

  @NonNull
  public final ImageView devtoolsShowConsoleIndicator;

  private DevtoolsToolbarBinding(@NonNull Toolbar rootView, @NonNull TextInputLayout devtoolsUrlInputLayout, @NonNull UrlInput devtoolsUrlTextInput, @NonNull ImageView devtoolsActionShowConsole, @NonNull ImageView devtoolsActionShowMenu, @NonNull ImageView devtoolsShowConsoleIndicator) {
    this.rootView = rootView;
    this.devtoolsUrlInputLayout = devtoolsUrlInputLayout;
    this.devtoolsUrlTextInput = devtoolsUrlTextInput;
    this.devtoolsActionShowConsole = devtoolsActionShowConsole;
    this.devtoolsActionShowMenu = devtoolsActionShowMenu;
    this.devtoolsShowConsoleIndicator = devtoolsShowConsoleIndicator;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static DevtoolsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevtoolsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and attachment is left to the check below. With
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.devtools_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevtoolsToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. For example, if only the menu image is
    // missing, the first three lookups pass and the error names devtools_action_show_menu.
    missingId: {
      id = R.id.devtools_url_input_layout;
      TextInputLayout devtoolsUrlInputLayout = rootView.findViewById(id);
      if (devtoolsUrlInputLayout == null) {
        break missingId;
      }

      id = R.id.devtools_url_text_input;
      UrlInput devtoolsUrlTextInput = rootView.findViewById(id);
      if (devtoolsUrlTextInput == null) {
        break missingId;
      }

      id = R.id.devtools_action_show_console;
      ImageView devtoolsActionShowConsole = rootView.findViewById(id);
      if (devtoolsActionShowConsole == null) {
        break missingId;
      }

      id = R.id.devtools_action_show_menu;
      ImageView devtoolsActionShowMenu = rootView.findViewById(id);
      if (devtoolsActionShowMenu == null) {
        break missingId;
      }

      id = R.id.devtools_show_console_indicator;
      ImageView devtoolsShowConsoleIndicator = rootView.findViewById(id);
      if (devtoolsShowConsoleIndicator == null) {
        break missingId;
      }

      // The root must be a Toolbar, or the cast throws ClassCastException even though all five
      // children were found.
      return new DevtoolsToolbarBinding((Toolbar) rootView, devtoolsUrlInputLayout, devtoolsUrlTextInput, devtoolsActionShowConsole, devtoolsActionShowMenu, devtoolsShowConsoleIndicator);
    }
    // The resource name is looked up only on this failure path, from the resources of the root
    // that bind was given.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
