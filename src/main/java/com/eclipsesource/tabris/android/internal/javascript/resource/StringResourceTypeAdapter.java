/*
 * Adapts a resource to a String by reading the entire source as UTF-8 text.
 */
package com.eclipsesource.tabris.android.internal.javascript.resource;

import androidx.annotation.NonNull;

import java.io.IOException;

import okio.BufferedSource;

public class StringResourceTypeAdapter<T extends String> implements ResourceTypeAdapter<String> {

  @Override
  public String adapt(@NonNull BufferedSource source) throws IOException {
    return source.readUtf8();
  }
}
