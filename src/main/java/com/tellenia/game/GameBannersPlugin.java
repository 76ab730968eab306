package com.tellenia.game;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the AdMob banners for the top, bottom and menu slots.
 *
 * Each banner is an adaptive banner inside a Google AdView, added above
 * the WebView with gravity top/bottom, horizontally centered, inside the
 * safe area.
 *
 * Every banner's height plus its safe-area inset are broadcast to JS so
 * it can carve its slots around the banners.
 */
@CapacitorPlugin(name = "GameBanners")
public class GameBannersPlugin extends Plugin {

    private static final String SLOT_TOP = "top";
    private static final String SLOT_BOTTOM = "bottom";
    // Pause-menu banner slot.
    private static final String SLOT_MENU = "menu";

    // Google's universal test banner, used whenever isTesting is true
    // and the device isn't explicitly registered as a test device.
    private static final String TEST_BANNER_UNIT =
            "ca-app-pub-3940256099942544/6300978111";

    private final Map<String, AdView> banners = new HashMap<>();
    private final Map<String, String> unitIds = new HashMap<>();
    private final Map<String, Integer> insetDp = new HashMap<>();

    @PluginMethod
    public void show(final PluginCall call) {
        final String slot = call.getString("slot", SLOT_BOTTOM);
        final String adId = call.getString("adId", "");
        final boolean isTesting = Boolean.TRUE.equals(call.getBoolean("isTesting", false));
        if (!SLOT_TOP.equals(slot) && !SLOT_BOTTOM.equals(slot) && !SLOT_MENU.equals(slot)) {
            call.reject("Unknown slot: " + slot);
            return;
        }
        if (adId == null || adId.isEmpty()) {
            call.reject("adId is required");
            return;
        }

        // All view work below runs on the UI thread; the bridge calls show from its own thread, so
        // touching AdViews directly would fail.
        getActivity().runOnUiThread(() -> {
            try {
                // The request is built first because resolveUnitId asks it whether this device is
                // a registered test device.
                AdRequest request = new AdRequest.Builder().build();
                String unitId = resolveUnitId(adId, isTesting, request);

                AdView current = banners.get(slot);
                // Reuse needs both an existing view and an unchanged unit id; a different id for
                // the same slot falls through to a full teardown and reload.
                if (current != null && unitId.equals(unitIds.get(slot))) {
                    // Same ad already loaded into this slot: just move
                    // it back onto screen. No load request is issued here.
                    if (current.getParent() == null) {
                        attach(current, slot);
                    }
                    current.setVisibility(View.VISIBLE);
                    current.resume();
                    publishHeight(slot, heightDp(current));
                    call.resolve();
                    return;
                }

                // New or changed ad unit: tear the old one down without
                // publishing an intermediate zero height, then create its
                // replacement.
                teardown(slot, false);
                // The new banner is only stored in the maps after its listener is set, so the
                // listener's ownership check compares against this exact instance.
                final AdView adView = new AdView(getContext());
                adView.setAdUnitId(unitId);
                adView.setAdSize(adaptiveSize());
                // initially invisible
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                        publishHeight(slot, heightDp(adView));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A menu banner that fails to load is torn down
                        // entirely if it still owns the slot.
                        if (SLOT_MENU.equals(slot)) {
                            // A later show for the menu slot may already have replaced this view;
                            // tearing down then would destroy the newer banner.
                            if (banners.get(slot) == adView) {
                                teardown(slot);
                            }
                            return;
                        }
                        // Top and bottom banners stay attached but hidden after a failed load;
                        // dropping the unit id makes a later show with the same id reload them,
                        // and the height a show made while loading is taken back.
                        adView.setVisibility(View.GONE);
                        if (banners.get(slot) == adView) {
                            unitIds.remove(slot);
                            publishHeight(slot, 0);
                        }
                    }
                });

                // Both maps are written together; the reuse check in show relies on unitIds holding
                // only a banner that has not failed to load.
                banners.put(slot, adView);
                unitIds.put(slot, unitId);
                attach(adView, slot);
                adView.loadAd(request);
                call.resolve();
            } catch (Exception e) {
                call.reject(e.getLocalizedMessage(), e);
            }
        });
    }

    @PluginMethod
    public void hide(final PluginCall call) {
        final String slot = call.getString("slot", SLOT_BOTTOM);
        getActivity().runOnUiThread(() -> {
            teardown(slot);
            call.resolve();
        });
    }

    @PluginMethod
    public void hideAll(final PluginCall call) {
        getActivity().runOnUiThread(() -> {
            // Only the edge banners are cleared here; a menu banner survives hideAll and needs its
            // own hide call.
            teardown(SLOT_TOP);
            teardown(SLOT_BOTTOM);
            call.resolve();
        });
    }

    private String resolveUnitId(String adId, boolean isTesting, AdRequest request) {
        // The real unit id is kept on registered test devices because Google serves test ads to
        // them anyway.
        return (isTesting && !request.isTestDevice(getContext())) ? TEST_BANNER_UNIT : adId;
    }

    private AdSize adaptiveSize() {
        DisplayMetrics displayMetrics =
                getContext().getResources().getDisplayMetrics();
        // The adaptive size wants a width in dp; for example 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    private int heightDp(AdView adView) {
        AdSize size = adView.getAdSize();
        return size == null ? 0 : size.getHeight();
    }

    private ViewGroup rootGroup() {
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        // This takes the first child of the content frame, which is expected to hold the WebView;
        // banners are added to it as siblings.
        return (ViewGroup) content.getChildAt(0);
    }

    private void attach(AdView adView, String slot) {
        // Add above the WebView with gravity top/bottom, centered
        // horizontally, and sit inside the safe area.
        ViewGroup root = rootGroup();
        // Every slot other than top, including menu, is pinned to the bottom edge.
        int gravity = SLOT_TOP.equals(slot) ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                : (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ViewGroup.MarginLayoutParams params;
        if (root instanceof CoordinatorLayout) {
            // A CoordinatorLayout root needs its own LayoutParams to
            // honor gravity.
            CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = gravity;
            params = p;
        } else {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = gravity;
            params = p;
        }
        adView.setLayoutParams(params);
        // Apply current insets before the first layout so the ad never
        // renders under the system bars for a frame.
        applyInsetMargin(adView, slot, ViewCompat.getRootWindowInsets(root));
        // Margins are set before addView so the first measure already includes the inset.
        root.addView(adView);

        ViewCompat.setOnApplyWindowInsetsListener(adView, (v, windowInsets) -> {
            applyInsetMargin(v, slot, windowInsets);
            return windowInsets;
        });
        // The listener only fires on a later inset dispatch, so one is requested now to catch
        // insets that were not ready yet.
        ViewCompat.requestApplyInsets(adView);
        // This reports 0 for a banner that has not loaded yet; onAdLoaded publishes the real
        // height.
        publishHeight(slot, 0);
    }

    /**
     * Keeps an edge-hugging banner inside the safe area: top system bar
     * inset for the top slot, bottom system bar inset for the others.
     */
    private void applyInsetMargin(View view, String slot, WindowInsetsCompat windowInsets) {
        // Insets are null before the root is attached to a window; the listener applies them
        // later.
        if (windowInsets == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
        // Bottom and menu banners both take the bottom inset.
        int insetPx = SLOT_TOP.equals(slot) ? bars.top : bars.bottom;
        if (SLOT_TOP.equals(slot)) {
            margin.setMargins(0, insetPx, 0, 0);
        } else {
            margin.setMargins(0, 0, 0, insetPx);
        }
        view.setLayoutParams(margin);

        // Remember the inset in dp; when the menu banner's inset changes,
        // republish it so JS can re-carve around the new value.
        // Converted with the same density as the height so JS gets both in dp; 132 px at density
        // 2.75 is 48 dp.
        int dp = Math.round(insetPx / getContext().getResources().getDisplayMetrics().density);
        Integer previous = insetDp.put(slot, dp);
        // Only the menu slot republishes on an inset change; top and bottom wait until their next
        // height publish.
        if (SLOT_MENU.equals(slot) && previous != null && previous != dp) {
            AdView active = banners.get(slot);
            if (active != null && active == view) {
                publishHeight(slot, heightDp(active));
            }
        }
    }

    private void teardown(String slot) {
        teardown(slot, true);
    }

    private void teardown(String slot, boolean notify) {
        // The maps are cleared before the view is destroyed, so a late listener callback no longer
        // finds this view as the slot owner.
        AdView adView = banners.remove(slot);
        unitIds.remove(slot);
        if (adView != null) {
            adView.pause();
            detach(adView);
            adView.destroy();
        }
        // The inset is dropped so a replacement banner does not report a stale value before its
        // own insets arrive.
        insetDp.remove(slot);
        if (notify) {
            publishHeight(slot, 0);
        }
    }

    private void detach(AdView adView) {
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
    }

    private void publishHeight(String slot, int dp) {
        JSObject data = new JSObject();
        data.put("slot", slot);
        data.put("height", dp);
        Integer inset = insetDp.get(slot);
        // The inset is only reported alongside a non-zero height.
        data.put("inset", dp > 0 && inset != null ? inset : 0);
        notifyListeners("bannerSize", data);
    }

    // Pause and resume the banners together with the activity.
    @Override
    protected void handleOnPause() {
        for (AdView adView : banners.values()) {
            adView.pause();
        }
        // Banners are paused before the plugin base pauses and resumed after it resumes, mirroring
        // each other.
        super.handleOnPause();
    }

    @Override
    protected void handleOnResume() {
        super.handleOnResume();
        for (AdView adView : banners.values()) {
            adView.resume();
        }
    }

    @Override
    protected void handleOnDestroy() {
        // insetDp is left as is here; it only matters while a banner is registered.
        for (AdView adView : banners.values()) {
            detach(adView);
            adView.destroy();
        }
        banners.clear();
        unitIds.clear();
        super.handleOnDestroy();
    }
}
