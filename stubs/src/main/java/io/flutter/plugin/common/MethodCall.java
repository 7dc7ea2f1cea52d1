// Plain stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall, not the real
// engine.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Map;
import org.json.JSONObject;

public final class MethodCall {
  @NonNull public final String method;
  @Nullable public final Object arguments;

  public MethodCall(@NonNull String method, @Nullable Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The arguments, cast unchecked to whatever type the caller expects. */
  @SuppressWarnings("unchecked")
  public <T> T arguments() {
    return (T) arguments;
  }

  /**
   * The value under key when the arguments are a Map or a JSONObject (JSONObject.NULL gives null);
   * null when there are no arguments. Other argument types throw ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public <T> T argument(@NonNull String key) {
    if (arguments == null) {
      return null;
    } else if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    } else if (arguments instanceof JSONObject) {
      Object value = ((JSONObject) arguments).opt(key);
      return value == JSONObject.NULL ? null : (T) value;
    }
    throw new ClassCastException("Method call arguments are not a Map or JSONObject");
  }

  /** Whether the Map or JSONObject arguments contain key; false when there are no arguments. */
  public boolean hasArgument(@NonNull String key) {
    if (arguments == null) {
      return false;
    } else if (arguments instanceof Map) {
      return ((Map<?, ?>) arguments).containsKey(key);
    } else if (arguments instanceof JSONObject) {
      return ((JSONObject) arguments).has(key);
    }
    throw new ClassCastException("Method call arguments are not a Map or JSONObject");
  }
}
