/*
 * Adapts a cropped planar YUV frame to zxing's LuminanceSource by handing every read to a
 * PlanarYUVLuminanceSource built with the same arguments. The frame and crop arguments stay in
 * public fields so other code can read them. The wrapped source is made once in the constructor,
 * with horizontal reversal off.
 */
package app.camera;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

// A frame in YUV and the part of it to decode: zxing's source, with the crop kept where the decoder can see it.
public class PlanarYUVSource extends LuminanceSource {
    public final byte[] yuvData;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    private final PlanarYUVLuminanceSource source;

    public PlanarYUVSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        // zxing's constructor throws IllegalArgumentException when the crop does not fit inside
        // dataWidth × dataHeight.
        source = new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
