package kotlin.collections;

import java.util.List;

/** The list-of-elements helper the project's Java calls under this short name (Kotlin's listOf). */
public final class D_2 {
    private D_2() {
    }

    public static <T> List<T> f(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
