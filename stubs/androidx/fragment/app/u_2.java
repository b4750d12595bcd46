// Stands in for the minified AndroidX selector whose int picks the kind of entry it reads.
package androidx.fragment.app;

public final class u_2 {
    public final int a;

    public u_2(int a) {
        this.a = a;
    }
}
