package androidx.fragment.app;

/** The fold step of the app's generated hashCode methods, and its file-present check. */
public final class u_2 {
    private u_2() {
    }

    /** (hash + value's hash) * multiplier: b(2, 31, 31) is 1023. */
    public static int b(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    /** Whether a readable, non-empty file stands at path. */
    public static boolean C(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        java.io.File file = new java.io.File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
    /**
     * The cast outline of code whose target class is not in the tree: it always fails. Every caller
     * throws right after it anyway.
     */
    public static void x(Object o) {
        throw new ClassCastException(o == null ? "null" : o.getClass().getName());
    }
}
