package app.common;

import com.google.zxing.Binarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import app.camera.PlanarYUVSource;

// Turns a frame's cropped luminance into black and white for the reader.
public class LuminanceAdapter {
    public final Binarizer binarizer;

    public LuminanceAdapter(PlanarYUVSource source) {
        binarizer = new HybridBinarizer(new PlanarYUVLuminanceSource(source.yuvData, source.dataWidth,
                source.dataHeight, source.left, source.top, source.width, source.height, false));
    }
}
