/*
 * Turns font bytes into a Typeface. Typeface.createFromFile needs a file, so the bytes are first
 * copied into a temporary file in a .tabris directory under the app cache. That file is deleted
 * again once the font has been created or creation has failed.
 */
package com.eclipsesource.tabris.android.internal.javascript.resource;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class TypefaceResourceTypeAdapter<T extends Typeface> implements ResourceTypeAdapter<Typeface> {

  private final Context context;

  public TypefaceResourceTypeAdapter(Context context) {
    this.context = context;
  }

  @Override
  public Typeface adapt(@NonNull BufferedSource source) throws IOException {
    File cacheDir = new File(context.getCacheDir(), ".tabris");
    cacheDir.mkdirs();
    // createTempFile adds a unique part between the tabris-font prefix and the suffix, so
    // concurrent calls write to separate files.
    File file = File.createTempFile("tabris-font", "file", cacheDir);
    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
      sink.writeAll(source);
      // the font is read from disk while the sink is still open
      sink.flush();
      return createFont(file);
    }
    finally {
      // Runs whether createFont returns or throws, so the temporary copy does not stay in the
      // cache.
      file.delete();
    }
  }

  @VisibleForTesting
  Typeface createFont(File file) {
    return Typeface.createFromFile(file);
  }
}
