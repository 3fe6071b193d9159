/*
 * Stand-in for the code scanner library (com.budiyev.android.codescanner), which no registry here
 * serves; only the members that the devtools use. The camera is a device this machine lacks: the
 * scanner opens none, so no frame is ever decoded.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;

import java.util.List;

/** Decodes codes of the given formats from the camera preview shown in its view. */
public class CodeScanner {

  private List<BarcodeFormat> formats;
  private DecodeCallback decodeCallback;
  private ErrorCallback errorCallback;

  public CodeScanner(Context context, CodeScannerView view) {
  }

  public List<BarcodeFormat> getFormats() {
    return formats;
  }

  public void setFormats(List<BarcodeFormat> formats) {
    this.formats = formats;
  }

  public DecodeCallback getDecodeCallback() {
    return decodeCallback;
  }

  public void setDecodeCallback(DecodeCallback decodeCallback) {
    this.decodeCallback = decodeCallback;
  }

  public ErrorCallback getErrorCallback() {
    return errorCallback;
  }

  public void setErrorCallback(ErrorCallback errorCallback) {
    this.errorCallback = errorCallback;
  }

  /** There is no camera to start. */
  public void startPreview() {
  }

  public void stopPreview() {
  }

  public void releaseResources() {
  }
}
