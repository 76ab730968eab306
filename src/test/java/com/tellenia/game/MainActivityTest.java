/*
 * Checks how MainActivity sets up its bridge and window: that GameBanners is registered, and that
 * the window keeps the screen on, draws edge to edge into the cutout and keeps the navigation bar
 * hidden, including after focus returns.
 */
package com.tellenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
  private final View decor = activity.getWindow().getDecorView();
  private final WindowInsetsController controller = decor.getWindowInsetsController();

  private boolean navigationBarRequested() {
    // Reads what was requested of the controller, not what the bars actually show.
    return (controller.getRequestedVisibleTypes() & WindowInsets.Type.navigationBars()) != 0;
  }

  @Test
  public void startLoadsGameBannersAndGoesImmersive() {
    List<String> answers = new ArrayList<>();
    // hideAll with no banners resolves only if a plug-in named GameBanners was registered;
    // otherwise the stub bridge rejects with "Plugin not found".
    activity.getBridge().callPluginMethod("GameBanners", "hideAll", new JSONObject(),
        (data, error) -> answers.add(error == null ? "resolved" : error));
    assertEquals(List.of("resolved"), answers);

    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
    assertNotEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    assertFalse(activity.getWindow().decorFitsSystemWindows());
    assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
        attributes.layoutInDisplayCutoutMode);
    assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
        controller.getSystemBarsBehavior());
    assertFalse(navigationBarRequested());
  }

  @Test
  public void regainedFocusHidesTheNavigationBarAgain() {
    // The bar is requested visible, then focus is lost and regained; the activity is expected to
    // request it hidden again.
    controller.show(WindowInsets.Type.navigationBars());
    decor.dispatchWindowFocusChanged(false);
    decor.dispatchWindowFocusChanged(true);
    assertFalse(navigationBarRequested());
  }
}
