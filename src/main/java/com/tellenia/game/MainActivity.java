package com.tellenia.game;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Register the banner plugin before the bridge is created.
    this.registerPlugin(GameBannersPlugin.class);
    super.onCreate(savedInstanceState);

    // Keep the screen on.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Draw edge to edge and let the webview extend into display cutouts.
    WindowCompat.setDecorFitsSystemWindows(
        getWindow(), false);
    // From API 30 ALWAYS also lets content draw into cutouts on the long edges; API 28 and 29 only
    // get SHORT_EDGES.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      getWindow().getAttributes().layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getAttributes().layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    // Hide only the navigation bar (transient swipe-to-reveal).
    applyImmersiveMode();
  }

  // Re-hide the navigation bar whenever the window regains focus.
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Dialogs or app switches can bring the navigation bar back, so focus regain hides it again.
    if (hasFocus) {
      applyImmersiveMode();
    }
  }

  private void applyImmersiveMode() {
    View decorView = getWindow().getDecorView();
    WindowInsetsControllerCompat controller =
        WindowCompat.getInsetsController(getWindow(), decorView);
    // With this behaviour a swipe shows the bar only briefly, without resizing the layout around
    // it.
    controller.setSystemBarsBehavior(
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    controller.hide(WindowInsetsCompat.Type.navigationBars());
  }
}
