/*
 * Supplies the fixed user-agent string; the private constructor blocks instances.
 */
package com.fenledor.okhttp3library.internal;

public final class Version {
  private Version() {
  }

  public static String userAgent() {
    return "okhttp/3.12.2";
  }
}
