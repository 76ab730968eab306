// Stand-in for Capacitor's BridgeActivity: Capacitor can't be had here (see README).
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
  private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();
  protected Bridge bridge;

  /** Called before onCreate: the bridge loads every registered plug-in. */
  public void registerPlugin(Class<? extends Plugin> plugin) {
    initialPlugins.add(plugin);
  }

  public Bridge getBridge() {
    return bridge;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bridge = new Bridge(this, initialPlugins);
  }

  @Override
  protected void onPause() {
    super.onPause();
    bridge.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    bridge.onResume();
  }

  @Override
  protected void onDestroy() {
    bridge.onDestroy();
    super.onDestroy();
  }
}
