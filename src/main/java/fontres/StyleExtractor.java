/*
 * kind is final, so an extractor keeps one kind for its whole life.
 */
package fontres;

// Picks which kind of font entry a style is read from: 0 a FontInfo, any other a FontFileEntry.
public final class StyleExtractor {
    public final int kind;

    public StyleExtractor(int kind) {
        this.kind = kind;
    }
}
