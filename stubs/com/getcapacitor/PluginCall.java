// Stand-in for Capacitor's PluginCall: Capacitor can't be had here (see README).
package com.getcapacitor;

import org.json.JSONObject;

/** One call from the web side: its options, and the way its answers go back. */
public class PluginCall {
  /** Whoever made the call: gets each resolve with its data, or a reject with its message. */
  public interface Caller {
    void answer(JSObject data, String error);
  }

  private final JSONObject options;
  private final Caller caller;

  public PluginCall(JSONObject options, Caller caller) {
    this.options = options;
    this.caller = caller;
  }

  public String getString(String key, String defaultValue) {
    Object value = options.opt(key);
    return value instanceof String ? (String) value : defaultValue;
  }

  public Boolean getBoolean(String key, Boolean defaultValue) {
    Object value = options.opt(key);
    return value instanceof Boolean ? (Boolean) value : defaultValue;
  }

  public void resolve() {
    resolve(new JSObject());
  }

  public void resolve(JSObject data) {
    caller.answer(data, null);
  }

  public void reject(String message) {
    caller.answer(null, message);
  }

  public void reject(String message, Exception e) {
    reject(message);
  }
}
