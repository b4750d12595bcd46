// Stands in for the minified AndroidX null check.
package androidx.activity;

import java.util.Objects;

public final class f_2 {
    public static void f(Object value) {
        Objects.requireNonNull(value);
    }
}
