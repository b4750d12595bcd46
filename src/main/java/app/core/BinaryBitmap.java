package app.core;

import app.common.LuminanceAdapter;

public class BinaryBitmap {
    public final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(LuminanceAdapter adapter) {
        bitmap = new com.google.zxing.BinaryBitmap(adapter.binarizer);
    }
}
