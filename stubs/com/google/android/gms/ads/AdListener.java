// Stand-in for Google Mobile Ads, whose ad service can't be reached here (see README).
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {}

  public void onAdFailedToLoad(LoadAdError error) {}
}
