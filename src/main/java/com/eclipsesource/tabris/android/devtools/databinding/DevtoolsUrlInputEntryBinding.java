/*
 * Gives typed access to the two child views of the devtools URL input entry layout: a text view
 * and an image view under a LinearLayout root. Both inflate methods inflate the layout and pass
 * its root to bind. bind looks up each child by ID and throws with the resource name of the first
 * one it cannot find.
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

public final class DevtoolsUrlInputEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView devtoolsUrlInputText;

  @NonNull
  public final ImageView devtoolsUrlInputUseUrl;

  private DevtoolsUrlInputEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView devtoolsUrlInputText, @NonNull ImageView devtoolsUrlInputUseUrl) {
    this.rootView = rootView;
    this.devtoolsUrlInputText = devtoolsUrlInputText;
    this.devtoolsUrlInputUseUrl = devtoolsUrlInputUseUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevtoolsUrlInputEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from one and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevtoolsUrlInputEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attaching is
    // left to the explicit addView below, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.devtools_url_input_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevtoolsUrlInputEntryBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after breaking out of the labeled block
    // it names the view that was missing.
    int id;
    missingId: {
      id = R.id.devtools_url_input_text;
      TextView devtoolsUrlInputText = rootView.findViewById(id);
      if (devtoolsUrlInputText == null) {
        break missingId;
      }

      id = R.id.devtools_url_input_use_url;
      ImageView devtoolsUrlInputUseUrl = rootView.findViewById(id);
      if (devtoolsUrlInputUseUrl == null) {
        break missingId;
      }

      // The cast means bind expects the layout's root view itself, which must be a LinearLayout.
      return new DevtoolsUrlInputEntryBinding((LinearLayout) rootView, devtoolsUrlInputText,
          devtoolsUrlInputUseUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
