// Stand-in for Capacitor's Plugin base class: Capacitor can't be had here (see README).
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {
  Activity activity;
  private final Map<String, List<PluginCall>> listeners = new HashMap<>();

  public Activity getActivity() {
    return activity;
  }

  public Context getContext() {
    return activity;
  }

  /** The web side listens to an event: the call is kept, and each event resolves it. */
  @PluginMethod
  public void addListener(PluginCall call) {
    listeners.computeIfAbsent(call.getString("eventName", ""), k -> new ArrayList<>()).add(call);
  }

  protected void notifyListeners(String eventName, JSObject data) {
    for (PluginCall call : listeners.getOrDefault(eventName, List.of())) {
      call.resolve(data);
    }
  }

  protected void handleOnPause() {}

  protected void handleOnResume() {}

  protected void handleOnDestroy() {}
}
