/*
 * createResourceKey joins the package name, path, cookie, id and style with dashes; cache maps
 * such keys to typefaces.
 */
package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

import app.holder.ObjectHolder;

// The font loader and the typefaces it has loaded from resources, by key.
public class TypefaceHelper {
    public static final ObjectHolder impl = new ObjectHolder(8);
    public static final ConcurrentHashMap<String, Typeface> cache = new ConcurrentHashMap<>();

    public static String createResourceKey(Resources resources, int id, String path, int cookie, int style) {
        // For package app, path a.ttf, cookie 1, id 5 and style 0, this gives app-a.ttf-1-5-0.
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }
}
