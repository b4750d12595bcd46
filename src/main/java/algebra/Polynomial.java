/*
 * Represents a polynomial over a Galois field as an array of coefficients, highest power first.
 * The constructor always copies the array and trims it, so every instance keeps the rule that
 * coefficients[0] is nonzero unless the whole polynomial is zero. Addition is XOR, the same as
 * subtraction in this field. evaluateAt, addOrSubtract and multiplyScalar call field.multiply and
 * build new instances, so no instance is ever changed after it is made.
 */
package algebra;

import ecc.GaloisField;

// A polynomial over a Galois field, coefficients from the highest power down, leading zeros dropped.
public class Polynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is refused; zero is written as {0}.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        // Skips leading zeros but never the last entry: {0,0,4,1} keeps {4,1}, and {0,0,0} keeps
        // {0}, the zero polynomial of degree 0.
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        // The copy is always made, even when nothing is trimmed, so later writes to the caller's
        // array never reach this polynomial.
        int[] kept = new int[coefficients.length - first];
        System.arraycopy(coefficients, first, kept, 0, kept.length);
        this.coefficients = kept;
    }

    public int degree() {
        // {4,1} has degree 1; the zero polynomial {0} has degree 0.
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Checking one entry is enough because the constructor leaves a leading zero only in {0}.
        return coefficients[0] == 0;
    }

    public int getCoefficient(int power) {
        // Counts from the array's end: for {5,0,7}, power 0 gives 7 and power 2 gives 5; a power
        // above degree() throws ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1 - power];
    }

    public int evaluateAt(int x) {
        // Horner's rule with XOR as addition: for {1,0,3} the result goes 1, then x, then x·x ^ 3.
        int result = 0;
        for (int c : coefficients) {
            result = field.multiply(x, result) ^ c;
        }
        return result;
    }

    public Polynomial addOrSubtract(Polynomial other) {
        // The shorter array is aligned at the constant end: {1,2,3} plus {5,6} gives offset 1 and
        // {1, 2^5, 3^6}.
        int[] longer = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] shorter = longer == coefficients ? other.coefficients : coefficients;
        int[] sum = longer.clone();
        int offset = longer.length - shorter.length;
        for (int i = 0; i < shorter.length; i++) {
            sum[offset + i] ^= shorter[i];
        }
        // Equal leading terms cancel to zero and the constructor trims them: {1,2} plus {1,3}
        // gives {0,1}, kept as {1}.
        return new Polynomial(field, sum);
    }

    public Polynomial multiplyScalar(int scalar) {
        // A scalar of 0 gives all zeros, which the constructor trims to the zero polynomial.
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new Polynomial(field, product);
    }
}
