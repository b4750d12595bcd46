package app.barcode;

// A decoded code's text.
public class Result {
    public final String text;

    public Result(String text) {
        this.text = text;
    }
}
