/*
 * Exercises the GameBanners plug-in through the stub Bridge, by plug-in and method name with JSON
 * options, as the web side would. Each test builds MainActivity, registers a bannerSize listener
 * in listen(), then calls show, hide or hideAll and checks the banner views that follow the
 * WebView in the root CoordinatorLayout: their gravity, margins and visibility. Loads answer only
 * when idle() runs the main looper, so assertions made before idle() see a banner still waiting
 * for its ad. Size events are recorded as strings so that a whole sequence can be compared at
 * once.
 */
package com.tellenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Drives GameBanners as the game's JavaScript does: by name, through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GameBannersPluginTest {
  private static final String UNIT = "ca-app-pub-1234567890123456/1234567890";
  private static final String OTHER_UNIT = "ca-app-pub-1234567890123456/987654321";

  /**
   * setup() takes the activity through create, start and resume, so the bridge and its plug-ins
   * exist before any test runs.
   */
  private final ActivityController<MainActivity> controller =
      Robolectric.buildActivity(MainActivity.class).setup();
  private final MainActivity activity = controller.get();
  /**
   * The stub Bridge sets a CoordinatorLayout as the content view; its child 0 is the WebView and
   * the banners come after it.
   */
  private final ViewGroup root =
      (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  /** The bannerSize events, as "slot height inset". */
  private final List<String> sizes = new ArrayList<>();

  @Before
  public void listen() {
    // The kept listener call is resolved once per event, so each bannerSize notification appends
    // one entry.
    call("addListener", "{eventName: 'bannerSize'}", (data, error) -> sizes.add(
        data.optString("slot") + " " + data.optInt("height") + " " + data.optInt("inset")));
    assertTrue(root.getChildAt(0) instanceof WebView);
  }

  private void call(String method, String options, com.getcapacitor.PluginCall.Caller caller) {
    // Option strings use single quotes and bare keys, which org.json's parser accepts; a malformed
    // string fails the test as an AssertionError rather than a checked exception.
    try {
      activity.getBridge().callPluginMethod("GameBanners", method, new JSONObject(options), caller);
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
  }

  /** Calls a method and returns "resolved" or the reject message. */
  private String call(String method, String options) {
    List<String> answers = new ArrayList<>();
    call(method, options, (data, error) -> answers.add(error == null ? "resolved" : error));
    // The stub bridge answers before callPluginMethod returns, so exactly one answer must be
    // there; none or two fails the test.
    assertEquals(1, answers.size());
    return answers.get(0);
  }

  private String show(String slot, String adId) {
    return call("show", "{slot: '" + slot + "', adId: '" + adId + "'}");
  }

  private View banner(int index) {
    // Skips the WebView at child 0.
    return root.getChildAt(index + 1);
  }

  private int gravity(View banner) {
    return ((CoordinatorLayout.LayoutParams) banner.getLayoutParams()).gravity;
  }

  private String lastSize() {
    return sizes.get(sizes.size() - 1);
  }

  private static void idle() {
    // Runs everything posted to the main looper, which is where the stub AdView answers loads.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void showAddsBannersThatLoadAndReuseOrReplaceThem() {
    assertEquals("resolved", show("top", UNIT));
    View top = banner(0);
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(top));
    // Hidden until its load answers.
    assertEquals(View.GONE, top.getVisibility());
    idle();
    assertEquals(View.VISIBLE, top.getVisibility());
    // 71 is the stub AdSize height in dp: Robolectric's default screen is 470 dp high, and
    // round(470 × 0.15) = 71, inside 50 to 90.
    assertEquals("top 71 0", lastSize());

    // The stub AdView fails 'no-unit', yet banner(1) turns visible below, so with isTesting the
    // plug-in is expected to load a well-formed unit instead.
    assertEquals("resolved", call("show", "{slot: 'bottom', adId: 'no-unit', isTesting: true}"));
    assertEquals("resolved", show("menu", UNIT));
    // menu and bottom share the bottom edge.
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner(1)));
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner(2)));
    idle();
    assertEquals(View.VISIBLE, banner(1).getVisibility());

    int events = sizes.size();
    // Showing the same unit again keeps the same view and re-sends its size exactly once.
    assertEquals("resolved", show("top", UNIT));
    idle();
    assertSame(top, banner(0));
    assertEquals(List.of("top 71 0"), sizes.subList(events, sizes.size()));

    // A different unit replaces the view: the old one is detached and the new one is appended
    // last, so there are still three banners.
    assertEquals("resolved", show("top", OTHER_UNIT));
    assertEquals(3, root.getChildCount() - 1);
    assertNull(top.getParent());
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(banner(2)));
  }

  @Test
  public void showRejectsUnknownSlotsAndMissingUnits() {
    assertEquals("Unknown slot: side", show("side", UNIT));
    assertEquals("adId is required", show("top", ""));
    assertEquals("adId is required", call("show", "{slot: 'menu'}"));
    // Only the WebView is left: a rejected show adds no view.
    assertEquals(1, root.getChildCount());
  }

  @Test
  public void failedLoadTearsDownMenuButKeepsEdgeBannersHidden() {
    show("top", "not-a-unit");
    show("menu", "not-a-unit");
    idle();
    // The failed menu banner is removed; the failed top banner stays, hidden.
    assertEquals(2, root.getChildCount());
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(banner(0)));
    assertEquals(View.GONE, banner(0).getVisibility());
    // Each show emits a zero size at once and each failed load emits another, in call order.
    assertEquals(List.of("top 0 0", "menu 0 0", "top 0 0", "menu 0 0"), sizes);

    View failed = banner(0);
    // Unlike a loaded banner, a failed one is not reused for the same unit: it is replaced.
    show("top", "not-a-unit");
    show("top", "not-a-unit");
    idle();
    assertNull(failed.getParent());
    assertEquals(View.GONE, banner(0).getVisibility());
    assertEquals("top 0 0", lastSize());
  }

  @Test
  public void hideRemovesTheSlotsBanner() {
    show("top", UNIT);
    idle();
    assertEquals("resolved", call("hide", "{slot: 'top'}"));
    assertEquals(1, root.getChildCount());
    assertEquals("top 0 0", lastSize());
  }

  @Test
  public void hideAllKeepsTheMenuBanner() {
    show("top", UNIT);
    show("menu", UNIT);
    show("bottom", UNIT);
    assertEquals("resolved", call("hideAll", "{}"));
    // hideAll leaves the WebView and the menu banner, and sends zero sizes for top and then
    // bottom.
    assertEquals(2, root.getChildCount());
    assertEquals(List.of("top 0 0", "bottom 0 0"), sizes.subList(sizes.size() - 2, sizes.size()));
  }

  private void dispatchBars(int top, int bottom) {
    root.dispatchApplyWindowInsets(new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, top, 0, bottom)).build());
  }

  @Test
  public void insetsKeepBannersOutOfTheSystemBars() {
    show("top", UNIT);
    show("menu", UNIT);
    idle();
    // Bars are given in pixels; at xhdpi one dp is 2 px.
    dispatchBars(60, 90);
    ViewGroup.MarginLayoutParams top = (ViewGroup.MarginLayoutParams) banner(0).getLayoutParams();
    ViewGroup.MarginLayoutParams menu = (ViewGroup.MarginLayoutParams) banner(1).getLayoutParams();
    // Margins stay in pixels, while the event's inset is in dp: 90 px / 2 = 45.
    assertEquals(60, top.topMargin);
    assertEquals(90, menu.bottomMargin);
    assertEquals("menu 71 45", lastSize());

    show("top", UNIT);
    // Re-showing the loaded top banner sends its size at once, with the top inset of 60 px / 2 =
    // 30.
    assertEquals("top 71 30", lastSize());
    dispatchBars(60, 120);
    // New insets re-send the menu's size: 120 px / 2 = 60.
    assertEquals("menu 71 60", lastSize());
  }

  @Test
  public void activityLifecycleReachesTheBanners() {
    show("top", UNIT);
    // Pausing before the load answers: the stub AdView holds its answer while paused, so if the
    // plug-in pauses its views, the banner is still hidden after idle().
    controller.pause();
    idle();
    assertEquals(View.GONE, banner(0).getVisibility());
    // Resume re-posts the held answer, and idle() delivers it.
    controller.resume();
    idle();
    assertEquals("top 71 0", lastSize());

    show("bottom", UNIT);
    int events = sizes.size();
    // Destroy removes every banner without size events. The bottom banner's pending load is
    // dropped by the destroyed stub view, so it sends none either.
    controller.pause().stop().destroy();
    idle();
    assertEquals(1, root.getChildCount());
    assertEquals(events, sizes.size());
  }
}
