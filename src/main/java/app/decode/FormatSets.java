/*
 * Three fixed lists of ZXing barcode formats: one-dimensional product and industrial codes, QR
 * alone, and the remaining two-dimensional codes.
 */
package app.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.List;

// The code formats the scanner looks for: product codes, QR codes, and the other 2D codes.
public class FormatSets {
    /**
     * Arrays.asList gives fixed-size lists, so add or remove throws UnsupportedOperationException;
     * to merge the lists, copy them into a new collection.
     */
    public static final List<BarcodeFormat> commonFormats = Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    public static final List<BarcodeFormat> additionalFormats = Arrays.asList(BarcodeFormat.QR_CODE);
    public static final List<BarcodeFormat> extraFormats = Arrays.asList(BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC, BarcodeFormat.PDF_417);
}
