package androidx.privacysandbox.ads.adservices.java.internal;

/** String joins the app's toString and time-format code uses. */
public final class StringJoins {
    private StringJoins() {
    }

    /** value followed by suffix: withSuffix(7, ":") is "7:". */
    public static String withSuffix(int value, String suffix) {
        return value + suffix;
    }

    /** prefix, value, suffix: wrap(7, "0", ":") is "07:". */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Ends a toString: appends the last value and the closing text. */
    public static String finish(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String finish(StringBuilder builder, long value, String end) {
        return builder.append(value).append(end).toString();
    }
}
