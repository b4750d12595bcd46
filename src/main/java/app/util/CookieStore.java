package app.util;

import java.net.CookieManager;

// The HTTP client's in-memory cookie jar.
public class CookieStore extends CookieManager {
}
