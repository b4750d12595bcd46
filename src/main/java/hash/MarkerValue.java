/*
 * A marker made from an int kind and a value.
 */
package hash;

// A marker value: 18 a placeholder, 19 a sentinel.
public class MarkerValue {
    public MarkerValue(int kind, Object value) {
    }
}
