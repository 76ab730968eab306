// Stand-in for Capacitor's Bridge: Capacitor can't be had here (see README). It lays out the
// WebView and holds the plug-ins; the web side calls them by name.
package com.getcapacitor;

import android.app.Activity;
import android.webkit.WebView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.getcapacitor.annotation.CapacitorPlugin;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class Bridge {
  private final Map<String, Plugin> plugins = new HashMap<>();

  Bridge(Activity activity, List<Class<? extends Plugin>> pluginClasses) {
    CoordinatorLayout root = new CoordinatorLayout(activity);
    root.addView(new WebView(activity), new CoordinatorLayout.LayoutParams(-1, -1));
    activity.setContentView(root);
    for (Class<? extends Plugin> type : pluginClasses) {
      try {
        Plugin plugin = type.getDeclaredConstructor().newInstance();
        plugin.activity = activity;
        plugins.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Can't load plug-in " + type.getName(), e);
      }
    }
  }

  /** The web side's call of a plug-in method, by the plug-in's name and the method's. */
  public void callPluginMethod(String pluginName, String methodName, JSONObject options,
      PluginCall.Caller caller) {
    PluginCall call = new PluginCall(options, caller);
    Plugin plugin = plugins.get(pluginName);
    if (plugin == null) {
      call.reject("Plugin not found: " + pluginName);
      return;
    }
    for (Method method : plugin.getClass().getMethods()) {
      if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
        try {
          // This stub invokes the method at once on the calling thread and answers before
          // returning, unlike Capacitor, which queues plug-in calls on its own handler thread.
          method.invoke(plugin, call);
        } catch (ReflectiveOperationException e) {
          Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
          call.reject(String.valueOf(cause.getMessage()));
        }
        return;
      }
    }
    call.reject("Method not found: " + pluginName + "." + methodName);
  }

  void onPause() {
    plugins.values().forEach(Plugin::handleOnPause);
  }

  void onResume() {
    plugins.values().forEach(Plugin::handleOnResume);
  }

  void onDestroy() {
    plugins.values().forEach(Plugin::handleOnDestroy);
  }
}
