/*
 * Turns a JSON moderation config into ModerationRule values, each made of a pre-check and a
 * post-check ModerationKinds, and also holds a built-in default config. parseStageConfig reads the
 * two sub-objects and parseRequestConfig reads up to four flags from each. parseBoolean converts
 * each flag and, for a bad value, appends its dotted path to the caller's errors list instead of
 * throwing. A missing key or a missing object gives null fields, not an error.
 */
package com.sysalor.quickart.attribution;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public abstract class ModerationConfigParser {

    /**
     * Default config: two identical rules. Each pre-check turns on template, custom and text2video
     * with rewrite retry off, and each post-check uses the no-argument ModerationKinds.
     */
    public static final ModerationConfig moderationConfig = new ModerationConfig(
            new ModerationRule(
                    new ModerationKinds(
                            true, true, true, false),
                    new ModerationKinds()
            ),
            new ModerationRule(
                    new ModerationKinds(
                            true, true, true, false),
                    new ModerationKinds()
            )
    );

    public static JsonObject getJsonObject(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        if (e == null) {
            return null;
        } else {
            // A key that holds a non-object, such as a string, is treated like a missing key and
            // records no error.
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }

    public static ModerationKinds parseRequestConfig(JsonObject json, String path, boolean allowRewriteRetry, ArrayList errors) {
        Boolean template = parseBoolean(json != null ? json.get("template") : null, path + ".template", errors);
        Boolean custom = parseBoolean(json != null ? json.get("custom") : null, path + ".custom", errors);
        Boolean text2video = parseBoolean(json != null ? json.get("text2video") : null, path + ".text2video", errors);
        Boolean rewriteRetry;
        // Only the pre-check reads rewrite_retry; for the post-check it stays null, and a bad
        // value there is never reported.
        if (allowRewriteRetry) {
            rewriteRetry = parseBoolean(json != null ? json.get("rewrite_retry") : null, path + ".rewrite_retry", errors);
        } else {
            rewriteRetry = null;
        }

        return new ModerationKinds(template, custom, text2video, rewriteRetry);
    }

    public static ModerationRule parseStageConfig(JsonObject json, String path, ArrayList errors) {
        return new ModerationRule(
                parseRequestConfig(json != null ? getJsonObject(json, "pre_check") : null, path.concat(".pre_check"), true, errors),
                parseRequestConfig(json != null ? getJsonObject(json, "post_check") : null, path.concat(".post_check"), false, errors));
    }

    public static Boolean parseBoolean(JsonElement element, String path, ArrayList errors) {

        // 如果是null 直接返回空
        if (element == null||element.isJsonNull()){
            return null;
        }

        // Flags must be JSON strings, so a bare boolean true fails here and adds its path; for
        // example {"custom": true} read at path s.pre_check adds s.pre_check.custom.
        if (!element.isJsonPrimitive()||!element.getAsJsonPrimitive().isString()){
            errors.add(path);
            return null;
        }

        var value = element.getAsString();
        switch (value) {
            case "":
                return null;
            case "true":
                return true;
            case "false":
                return false;
            default:
                errors.add(path);
                return null;
        }
    }
}
