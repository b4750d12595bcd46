package hash;

// A marker value: 18 a placeholder, 19 a sentinel.
public class FileHasher {
    public FileHasher(int kind, Object value) {
    }
}
