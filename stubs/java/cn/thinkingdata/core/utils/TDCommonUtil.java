// Stand-in for the ThinkingData SDK core's TDCommonUtil (not served): reads a system property (the SDK reads
// Android's "debug.*" properties; here Java system properties), or the default.
package cn.thinkingdata.core.utils;

public final class TDCommonUtil {
    private TDCommonUtil() {
    }

    public static String getProp(String key, String defaultValue) {
        String value = System.getProperty(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
