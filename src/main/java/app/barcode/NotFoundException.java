package app.barcode;

// No code was found in the image.
public class NotFoundException extends Exception {
}
