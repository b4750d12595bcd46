package hash;

// A marker value: 18 a placeholder, 19 a sentinel.
public class FileHasher {
    public final int kind;
    public final Object value;

    public FileHasher(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
