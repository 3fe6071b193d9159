/*
 * Converts the bytes of a loaded resource, given as an Okio source, into a value of type T.
 */
package com.eclipsesource.tabris.android.internal.javascript.resource;

import androidx.annotation.NonNull;

import java.io.IOException;

import okio.BufferedSource;

public interface ResourceTypeAdapter<T> {

  T adapt(@NonNull BufferedSource source) throws IOException;
}
