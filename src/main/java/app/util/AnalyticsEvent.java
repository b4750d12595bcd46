/*
 * Tags an event with a fixed code at construction; the text content is filled in afterward.
 */
package app.util;

// An event with its code: 33221 carries a scan result, 332341 says a page went full screen.
public class AnalyticsEvent extends Event {
    public final int code;
    public String content;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
