package androidx.privacysandbox.ads.adservices.java.internal;

/** String joins the app's toString and time-format code uses. */
public final class StringJoins {
    private StringJoins() {
    }

    /** value followed by suffix: f(7, ":") is "7:". */
    public static String f(int value, String suffix) {
        return value + suffix;
    }

    /** prefix, value, suffix: g(7, "0", ":") is "07:". */
    public static String g(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String l(String first, String second) {
        return first + second;
    }

    /** Ends a toString: appends the last value and the closing text. */
    public static String q(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String r(StringBuilder builder, long value, String end) {
        return builder.append(value).append(end).toString();
    }
}
