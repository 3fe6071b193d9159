package com.eclipsesource.tabris.android.internal.javascript.resource;

import android.net.Uri;

import com.eclipsesource.tabris.android.Scope;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ResourceLoader<T> {

  /**
   * Each timeout is 5 * 1000 = 5000, applied as milliseconds in createHttpClient.
   */
  private static final long CONNECTION_TIMEOUT = 5 * 1000;
  private static final long WRITE_TIMEOUT = 5 * 1000;
  private static final long READ_TIMEOUT = 5 * 1000;

  private static final String PREFIX_FILE = "file:";
  private static final String PREFIX_FILE_ANDROID_ASSET = PREFIX_FILE + "///android_asset/";

  private final Scope scope;
  private final ResourceTypeAdapter<T> typeAdapter;
  private final ExecutorService executor;
  /**
   * Null until the first remote load, when getHttpClient builds it; the package-private
   * constructor can supply one instead.
   */
  private OkHttpClient httpClient;

  ResourceLoader(Scope scope, ExecutorService executor, OkHttpClient httpClient,
                 ResourceTypeAdapter<T> typeAdapter) {
    this.scope = scope;
    this.executor = executor;
    this.httpClient = httpClient;
    this.typeAdapter = typeAdapter;
  }

  public ResourceLoader(Scope scope, ResourceTypeAdapter<T> typeAdapter) {
    // With a single thread, remote loads submitted by several callers run one after another.
    this(scope, Executors.newSingleThreadExecutor(), null, typeAdapter);
  }

  public void shutdown() {
    // After this, submitting a remote load is rejected, and load turns that rejection into null.
    executor.shutdown();
  }

  public T load(String location) {
    String uri = getUri(location).toString();
    try {
      // The asset prefix is tested first because it also starts with file:, and asset URIs would
      // otherwise reach loadFromFile.
      if (uri.startsWith(PREFIX_FILE_ANDROID_ASSET)) {
        return loadFromAssets(uri);
      } else if (uri.startsWith(PREFIX_FILE)) {
        return loadFromFile(uri);
      } else {
        return loadFromRemote(uri);
      }
    } catch (Exception e) {
      // Failures from every branch end here as null, including the RuntimeException from
      // loadFromFile and a rejected or interrupted remote submission.
      return null;
    }
  }

  private T loadFromFile(String uri) {
    try (BufferedSource source = Okio.buffer(Okio.source(new File(new URI(uri))))) {
      return typeAdapter.adapt(source);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private Uri getUri(String location) {
    Uri uri = Uri.parse(location);
    if (uri.isAbsolute()) {
      return uri;
    }
    return scope.getUriBuilder().build(location);
  }

  private T loadFromAssets(String uri) throws IOException {
    String assetFile = URI.create(uri.replaceFirst(PREFIX_FILE_ANDROID_ASSET, "")).normalize().toString();
    try (BufferedSource source = Okio.buffer(Okio.source(scope.getContext().getAssets().open(assetFile)))) {
      return typeAdapter.adapt(source);
    }
  }

  private T loadFromRemote(String uri) throws Exception {
    // get() blocks the calling thread until the executor thread has finished the request and the
    // adapter.
    return executor.submit(new LoadRemoteFileCallable<>(scope, getHttpClient(), uri, typeAdapter)).get();
  }

  private OkHttpClient getHttpClient() {
    if (httpClient == null) {
      httpClient = createHttpClient(scope);
    }
    return httpClient;
  }

  private static OkHttpClient createHttpClient(Scope scope) {
    return scope.getHttpClient()
                .getOkHttpClient()
                .newBuilder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
  }

  static class LoadRemoteFileCallable<T> implements Callable<T> {

    private final Scope scope;
    private final OkHttpClient httpClient;
    private final String uri;
    private final ResourceTypeAdapter<T> adapter;

    LoadRemoteFileCallable(Scope scope, OkHttpClient httpClient, String uri, ResourceTypeAdapter<T> adapter) {
      this.scope = scope;
      this.httpClient = httpClient;
      this.uri = uri;
      this.adapter = adapter;
    }

    @Override
    public T call() {
      // FORCE_NETWORK makes OkHttp bypass any response cache and always ask the server.
      Request request = new Request.Builder()
          .url(uri)
          .cacheControl(CacheControl.FORCE_NETWORK)
          .build();
      try (Response response = httpClient.newCall(request).execute()) {
        ResponseBody body = response.body();
        // A non-successful status or a missing body gives null without a log entry; only thrown
        // exceptions are logged.
        if (response.isSuccessful() && body != null) {
          return adapter.adapt(body.source());
        }
      } catch (Exception e) {
        scope.getLog().error("Could not fetch resource from " + uri, e);
      }
      return null;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o)
        return true;
      if (o == null || getClass() != o.getClass())
        return false;
      LoadRemoteFileCallable<?> that = (LoadRemoteFileCallable<?>) o;
      // The adapter is not part of equality or the hash code, so two callables match on scope,
      // client and URI alone.
      return Objects.equals(scope, that.scope) && Objects.equals(httpClient, that.httpClient) && Objects.equals(uri,
          that.uri);
    }

    @Override
    public int hashCode() {
      return Objects.hash(scope, httpClient, uri);
    }
  }

}
