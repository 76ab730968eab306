// Stand-in for Google Mobile Ads, whose ad service can't be reached here (see README).
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
  public static final int ERROR_CODE_INVALID_REQUEST = 1;

  private AdRequest() {}

  /** The project registers no test device. */
  public boolean isTestDevice(Context context) {
    return false;
  }

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
