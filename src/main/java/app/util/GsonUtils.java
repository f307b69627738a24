/*
 * Wraps one shared Gson instance to convert between objects and JSON, returning null instead of
 * throwing for malformed input.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public abstract class GsonUtils {

  public static final Gson gson = new Gson();

  public static Object parseObject(Class<?> c, String text) {
    try {
      // Malformed JSON is logged and yields null, the same result as parsing a JSON null.
      return gson.fromJson(text, c);
    } catch (JsonSyntaxException e) {
      common.Logger
          .E();
    }
    return null;
  }

  public static String toJsonString(Object sz) {
    // Null input gives null without calling Gson.
    if (null == sz) {
      return null;
    }
    try {
      return gson.toJson(sz);
    } catch (JsonSyntaxException e) {
      return null;
    }
  }
}
