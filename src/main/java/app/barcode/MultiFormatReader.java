/*
 * Wraps zxing's MultiFormatReader and keeps the last hints in a public field where other code can
 * read them. setHints passes the hints on to zxing, and decode uses them through decodeWithState
 * without setting them again. Each instance needs its own setHints call before decode, and null
 * hints let zxing try every format it knows.
 */
package app.barcode;

import java.util.Hashtable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

// zxing's reader, with the hints it was given kept where the decoder can see them.
public class MultiFormatReader {
    public Hashtable hints;
    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();

    public void setHints(Hashtable hints) {
        this.hints = hints;
        reader.setHints(hints);
    }

    public Result decode(BinaryBitmap image) throws NotFoundException {
        // decodeWithState keeps the reader's current hints, unlike zxing's decode(image), which
        // resets them; it throws NotFoundException when no code is found.
        return reader.decodeWithState(image);
    }

    public void reset() {
        reader.reset();
    }
}
