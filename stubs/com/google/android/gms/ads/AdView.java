// Stand-in for Google Mobile Ads, whose ad service can't be reached here (see README). It serves
// no ad: a load of a well-formed unit id answers as loaded and the view shows a plain grey box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
  private final Handler main = new Handler(Looper.getMainLooper());
  private String adUnitId;
  private AdSize adSize;
  private AdListener listener = new AdListener() {};
  private boolean paused;
  private boolean destroyed;
  private Runnable held;

  public AdView(Context context) {
    super(context);
    setBackgroundColor(Color.LTGRAY);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public AdSize getAdSize() {
    return adSize;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /** Answers later on the main thread, as a network ad would; a paused view holds its answer. */
  public void loadAd(AdRequest request) {
    String unit = adUnitId;
    main.post(() -> answer(() -> {
      if (unit != null && unit.matches("ca-app-pub-\\d+/\\d+")) {
        listener.onAdLoaded();
      } else {
        listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
            "Invalid ad unit id: " + unit));
      }
    }));
  }

  private void answer(Runnable answer) {
    if (destroyed) {
      return;
    }
    if (paused) {
      held = answer;
    } else {
      answer.run();
    }
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
    Runnable answer = held;
    held = null;
    if (answer != null) {
      main.post(() -> answer(answer));
    }
  }

  public void destroy() {
    destroyed = true;
    held = null;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(adSize == null ? 0 : Math.round(adSize.getWidth() * density),
        adSize == null ? 0 : Math.round(adSize.getHeight() * density));
  }
}
