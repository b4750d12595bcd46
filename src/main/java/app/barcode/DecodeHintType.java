package app.barcode;

// The decoding hints this app gives zxing.
public class DecodeHintType {
    public static final com.google.zxing.DecodeHintType POSSIBLE_FORMATS = com.google.zxing.DecodeHintType.POSSIBLE_FORMATS;
    public static final com.google.zxing.DecodeHintType CHARACTER_SET = com.google.zxing.DecodeHintType.CHARACTER_SET;
    public static final com.google.zxing.DecodeHintType NEED_RESULT_POINT_CALLBACK = com.google.zxing.DecodeHintType.NEED_RESULT_POINT_CALLBACK;
}
