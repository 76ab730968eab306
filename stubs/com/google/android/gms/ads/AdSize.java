// Stand-in for Google Mobile Ads, whose ad service can't be reached here (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** A banner size in dp. */
public class AdSize {
  private final int width;
  private final int height;

  AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** Keeps the width; the height is 15% of the screen's current height, from 50 to 90 dp. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int screenHeight = Math.round(metrics.heightPixels / metrics.density);
    return new AdSize(width, Math.max(50, Math.min(90, Math.round(screenHeight * 0.15f))));
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
