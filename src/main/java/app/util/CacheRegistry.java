/*
 * A static map keyed by name; Hashtable synchronizes each call and rejects null keys and values.
 */
package app.util;

import java.util.Hashtable;

// Saved preferences, loaded at start.
public class CacheRegistry {
    public static final Hashtable<String, Object> entries = new Hashtable<>();
}
