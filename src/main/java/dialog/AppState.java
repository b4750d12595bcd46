/*
 * Holds the one AppContext that RequestBuilder.send records its request in.
 */
package dialog;

public class AppState {
    public static final AppContext instance = new AppContext();
}
