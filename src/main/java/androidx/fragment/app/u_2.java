package androidx.fragment.app;

/** The fold step of the app's generated hashCode methods. */
public final class u_2 {
    private u_2() {
    }

    /** (hash + value's hash) * multiplier: b(2, 31, 31) is 1023. */
    public static int b(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
