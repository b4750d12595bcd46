/*
 * Wraps one object of a role chosen at construction and exposes it through many unrelated
 * interfaces: an HTTP or URL connection, an SQLite download store, menu and popup callbacks,
 * typeface loading, a ByteBuffer reader, Reed-Solomon correction over a GaloisField, and
 * ContentInfo access. Each constructor stores an untyped target and an int tag, and each interface
 * method casts target to the kind it needs. A caller must call only the methods that match the
 * holder it built; any other method fails with ClassCastException. The store methods funnel writes
 * through updateById, and readRecord turns a cursor row into a DownloadModel for findById and
 * saveRecord.
 */
package app.holder;

import static app.browser.StringDecoder.decodeSegment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.tencent.smtt.sdk.DownloadListener;

import app.task.MenuHoverListener;
import app.task.MenuItemClickListener;
import app.task.OverflowPresenter;
import app.task.TaskDispatcher;
import app.task.ToolbarMenuClickListener;
import app.task.WidgetCallback;
import app.task.WidgetHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.browser.BrowserController;
import app.util.TaskExecutor;

import algebra.Polynomial;
import compat.ContentInfoWrapper;
import compat.InsetsBuilderApi29;
import compat.InsetsBuilderApi30;
import compat.InsetsBuilderBase;
import config.WarningLog;
import connection.Connection;
import core.Defaults;
import database.DatabaseMaintainer;
import database.DatabaseOpenHelper;
import database.DownloadDatabase;
import database.Maintainer;
import app.config.AppConfig;
import download.ConnectionCreator;
import download.TextUtil;
import ecc.GaloisField;
import files.FontFiles;
import font.FontInfo;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import fontres.StyleExtractor;
import hash.MarkerValue;
import input.InputContentBaseImpl;
import input.InputContentImpl;
import listener.ChangeListener;
import menu.CascadingMenuInfo;
import menu.CascadingPopup;
import menu.HoverShowRunnable;
import menu.MenuCloseCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.MenuSelectionCallback;
import menu.SubMenuModel;
import model.ConnectionModel;
import model.DownloadModel;
import text.TextViewHelper;
import typeface.TypefaceHelper;

/**
 * Every method reaches its state through the single target field, so one instance serves exactly
 * one of the roles listed by its constructors.
 */
public class ObjectHolder implements WidgetCallback, MenuCloseCallback, MenuSelectionCallback, MenuHoverListener, ContentInfoWrapper, ConnectionCreator, Connection, DownloadDatabase, DownloadListener {
    /**
     * Final and set once per constructor, so a holder never changes role after it is built.
     */
    public final Object target;
    /**
     * Within this class only toString reads the tag, and only tag 10 changes its output.
     */
    public int type;

    /**
     * Picks a default target from the tag: 8 a ConcurrentHashMap, which loadTypeface uses as its
     * cache; 11 an insets builder matched to the SDK; 18 a HashMap; 21 the shared Defaults
     * instance; 22 and 25 null; 24 a writable database; 26 a LinkedHashSet, which removeListener
     * expects. For example, new ObjectHolder(5) gets an ArrayDeque.
     */
    public ObjectHolder(final int type) {
        this.type = type;
        switch (type) {
            case 8:
                this.target = new ConcurrentHashMap();
                break;
            case 11:
                // R is checked before Q, so an API 30 device gets the API 30 builder and not the
                // API 29 one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.target = new InsetsBuilderApi30();
                    break;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.target = new InsetsBuilderApi29();
                    break;
                } else {
                    this.target = new InsetsBuilderBase();
                    break;
                }
            case 18:
                this.target = new HashMap();
                break;
            case 21:
                this.target = Defaults.instance;
                break;
            case 22:
                this.target = null;
                break;
            case 24:
                // getWritableDatabase runs on the calling thread and may create or upgrade the
                // file, and AppConfig.appContext must already be set.
                this.target = new DatabaseOpenHelper(AppConfig.appContext).getWritableDatabase();
                break;
            case 25:
                this.target = null;
                break;
            case 26:
                this.target = new LinkedHashSet();
                break;
            default:
                // Any tag not listed, including zero or a negative value, falls through to an
                // ArrayDeque.
                this.target = new ArrayDeque();
                break;
        }
    }

    /**
     * Stores the given object as is, so the caller alone keeps the tag and the object's kind in
     * step.
     */
    public ObjectHolder(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Tag 13; API 25 and later get InputContentImpl, older releases the base implementation, and
     * both receive the same three arguments.
     */
    public ObjectHolder(final Uri contentUri, final ClipDescription description, final Uri linkUri) {
        this.type = 13;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.target = new InputContentImpl(contentUri, description, linkUri);
        } else {
            this.target = new InputContentBaseImpl(contentUri, description, linkUri);
        }
    }

    /**
     * Tag 10; requireNonNull throws before the assignment, so getClipData, getClipFlags,
     * getClipSource and toString never see a null target from this path.
     */
    public ObjectHolder(final ContentInfo contentInfo) {
        this.type = 10;
        Objects.requireNonNull(contentInfo);
        this.target = contentInfo;
    }

    /**
     * Tag 17; a null view throws NullPointerException instead of storing a helper around null.
     */
    public ObjectHolder(final TextView textView) {
        this.type = 17;
        if (textView != null) {
            this.target = new TextViewHelper(textView);
            return;
        }
        throw new NullPointerException(decodeSegment(decodeText("")));
    }

    public ObjectHolder(final WidgetHelper target) {
        this.type = 7;
        this.target = target;
    }

    /**
     * Delegates to the URL constructor, so a malformed string surfaces as MalformedURLException,
     * which is an IOException.
     */
    public ObjectHolder(final String s) throws IOException {
        this(new URL(s));
    }

    /**
     * Tag 23; openConnection only creates the connection, and network I/O starts later in connect,
     * getInputStream, getHeader or getResponseCode.
     */
    public ObjectHolder(final URL url) throws IOException {
        this.type = 23;
        this.target = url.openConnection();
    }

    /**
     * Tag 16; the caller's buffer is switched to big-endian, so readUnsignedInt reads the most
     * significant byte first, and that change stays on the buffer the caller still holds.
     */
    public ObjectHolder(final ByteBuffer target) {
        this.type = 16;
        this.target = target;
        target.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Tag 27; onDownloadStart hands this holder to the TaskDispatcher it schedules.
     */
    public ObjectHolder(final BrowserController browserController) {
        this(27, browserController);
    }

    /**
     * Each call builds a new MarkerValue with code 18 and no payload.
     */
    public static MarkerValue createPlaceholder() {
        return new MarkerValue(18, null);
    }

    /**
     * Each call builds a new MarkerValue with code 19 and no payload.
     */
    public static MarkerValue createSentinel() {
        return new MarkerValue(19, null);
    }

    /**
     * Reads the row the cursor already points at and never moves or closes it; positioning and
     * closing stay with the caller, as findById does.
     */
    public static DownloadModel readRecord(final Cursor cursor) {
        final DownloadModel model = new DownloadModel();
        model.id = cursor.getInt(cursor.getColumnIndex(""));
        model.url = cursor.getString(cursor.getColumnIndex("url"));
        final String string = cursor.getString(cursor.getColumnIndex(decodeSegment(decodeText(""))));
        // The flag is true only when the stored short is exactly 1, so 0, 2 or -1 all read as
        // false.
        final boolean b = cursor.getShort(cursor.getColumnIndex(decodeSegment(decodeText(""))))==1;
        model.path = string;
        model.isDirectory = b;
        // The short is narrowed to a byte, so the negative status codes written by updateError
        // (-1) and updateLongColumn (-2) come back unchanged.
        model.setStatus((byte) cursor.getShort(cursor.getColumnIndex(decodeSegment(decodeText("")))));
        model.setCurrentBytes(cursor.getLong(cursor.getColumnIndex(decodeSegment(decodeText("")))));
        model.setTotalBytes(cursor.getLong(cursor.getColumnIndex(decodeSegment(decodeText("")))));
        model.tag = cursor.getString(cursor.getColumnIndex(decodeSegment(decodeText(""))));
        model.fileName = cursor.getString(cursor.getColumnIndex(decodeSegment(decodeText(""))));
        model.message = cursor.getString(cursor.getColumnIndex(decodeSegment(decodeText(""))));
        model.count = cursor.getInt(cursor.getColumnIndex(decodeSegment(decodeText(""))));
        return model;
    }

    /**
     * Scores each entry as twice the weight distance from the request, plus 1 when italic differs,
     * and keeps the lowest score. The request is weight 700 if the BOLD bit is set, else 400. An
     * empty array returns null, and selector.kind 0 casts every entry to FontInfo, any other kind
     * to FontFileEntry.
     */
    public static Object selectClosest(final Object[] entries, final int style, final StyleExtractor selector) {
        final int targetWeight = ((style & Typeface.BOLD) != 0) ? 700 : 400;
        final boolean targetItalic = (style & Typeface.ITALIC) != 0;

        int bestScore = Integer.MAX_VALUE;
        Object best = null;
        for (int length = entries.length, i = 0; i < length; ++i) {
            final Object entry = entries[i];
            int weight;
            switch (selector.kind) {
                case 0: {
                    weight = ((FontInfo) entry).weight;
                    break;
                }
                default: {
                    weight = ((FontFileEntry) entry).weight;
                    break;
                }
            }
            final int weightDistance = Math.abs(weight - targetWeight);
            boolean italic = false;
            switch (selector.kind) {
                case 0: {
                    italic = ((FontInfo) entry).italic;
                    break;
                }
                default: {
                    italic = ((FontFileEntry) entry).italic;
                    break;
                }
            }
            // For a bold italic request (700, true), an entry (700, false) scores 0*2+1 = 1 and
            // (600, true) scores 100*2+0 = 200, so weight dominates and italic only separates
            // entries of equal distance.
            final int score = weightDistance * 2 + ((italic == targetItalic) ? 0 : 1);
            // The strict comparison keeps the earliest of several entries with the same score.
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Decodes the argument as Base64 with default flags, keeps element 1 of the split result and
     * applies three replacements. Any exception from decoding or from a result too short to index
     * returns the argument unchanged.
     */
    public static String decodeText(String s) {
        String part;
        try {
            part = new String(Base64.decode(s, 0)).split("")[1];
        }
        catch (Exception ex) {
            return s;
        }
        return part.replace("", "").replace("", "\n").replace("", "");
    }

    public static String nop() {
        return "";
    }

    public static void ignore(String s, String s2) {}

    /**
     * Marks the row with status 2 and stores a long and two strings through updateById, so a
     * missing id changes no row and inserts nothing.
     */
    @Override
    public final void updateEntry(final int i, final long j, final String str, final String str2) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), Byte.valueOf((byte) 2));
        contentValues.put(decodeSegment(decodeText("")), j);
        contentValues.put(decodeSegment(decodeText("")), str);
        contentValues.put(decodeSegment(decodeText("")), str2);
        this.updateById(i, contentValues);
    }

    /**
     * Drops only the handler work posted with this menu as token, which is how scheduleShow posts
     * its delayed show.
     */
    @Override
    public final void cancelPending(final MenuModel menu, final MenuItem menuItem) {
        ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public final void addHeader(final String s, final String s2) {
        ((URLConnection) this.target).addRequestProperty(s, s2);
    }

    /**
     * Runs one formatted query with n as its single bound argument and maps every row to a
     * ConnectionModel. No match gives an empty list, never null, and the finally block closes the
     * cursor even when a read throws.
     */
    @Override
    public final ArrayList loadItemsByType(final int n) {
        final ArrayList<ConnectionModel> list = new ArrayList<ConnectionModel>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) this.target;
            final String decodeSegment = decodeSegment(decodeText(""));
            final Object[] args = new Object[2];
            args[0] = decodeSegment(decodeText(""));
            args[1] = "";
            cursor = sqLiteDatabase.rawQuery(TextUtil.format(decodeSegment, args), new String[] { Integer.toString(n) });
            while (cursor.moveToNext()) {
                final ConnectionModel model = new ConnectionModel();
                // The id comes from the parameter rather than a column, so every model in the list
                // carries n.
                model.id = n;
                model.index = cursor.getInt(cursor.getColumnIndex(decodeSegment(decodeText(""))));
                model.startOffset = cursor.getLong(cursor.getColumnIndex(decodeSegment(decodeText(""))));
                model.currentOffset = cursor.getLong(cursor.getColumnIndex(decodeSegment(decodeText(""))));
                model.endOffset = cursor.getLong(cursor.getColumnIndex(decodeSegment(decodeText(""))));
                list.add(model);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns false when the view has no click listener or the toolbar's provider list is empty.
     */
    @Override
    public final boolean dispatchMenuItem(final MenuModel menu, final MenuItem menuItem) {
        final MenuItemClickListener listener = ((ActionMenuView) this.target).mOnMenuItemClickListener;
        if (listener != null) {
            final Iterator iterator = ((CopyOnWriteArrayList) ((ToolbarMenuClickListener) listener).toolbar.menuHost.providers).iterator();
            if (iterator.hasNext()) {
                Objects.requireNonNull(iterator.next());
                throw null;
            }
        }
        return false;
    }

    /**
     * Stores the model's own ContentValues with a null column hack; SQLiteDatabase.insert reports
     * a failed insert by returning -1, and that value is ignored here.
     */
    @Override
    public final void insertItem(final ConnectionModel model) {
        ((SQLiteDatabase) this.target).insert(decodeSegment(decodeText("")), null, model.toContentValues());
    }

    @Override
    public final void connect() throws IOException {
        ((URLConnection) this.target).connect();
    }

    /**
     * Only HttpURLConnection has a request method, so file or jar connections return false
     * untouched; it must run before connecting, or HttpURLConnection throws ProtocolException.
     */
    @Override
    public final boolean applyRequestMethod() throws ProtocolException {
        if (this.target instanceof HttpURLConnection) {
            ((HttpURLConnection)this.target).setRequestMethod(decodeSegment(decodeText("")));
            return true;
        }
        return false;
    }

    /**
     * Returns only the first matching row, or null. readRecord finishes before the finally block
     * closes the cursor, so the returned model stays valid.
     */
    @Override
    public final DownloadModel findById(final int n) {
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) this.target).rawQuery(TextUtil.format(decodeSegment(decodeText("")), new Object[] { decodeSegment(decodeText("")), "" }), new String[] { Integer.toString(n) });
            if (cursor.moveToNext()) {
                return readRecord(cursor);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * getHeaderField connects if needed and returns null for an absent header.
     */
    @Override
    public final String getHeader(final String s) {
        return ((URLConnection) this.target).getHeaderField(s);
    }

    /**
     * Checks this holder's target but returns a fresh holder opened on the new address, leaving
     * this connection untouched.
     */
    @Override
    public final Connection openUrl(final String s) throws IOException {
        Objects.requireNonNull(this.target);
        return new ObjectHolder(s);
    }

    /**
     * Writes one integer column on the rows matched by a single bound argument, i.
     */
    @Override
    public final void updateIntColumn(final int i, final int i2) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), i2);
        ((SQLiteDatabase) this.target).update(decodeSegment(decodeText("")), contentValues, decodeSegment(decodeText("")), new String[] { Integer.toString(i) });
    }

    /**
     * Marks the row with status -2 and stores j through updateById.
     */
    @Override
    public final void updateLongColumn(final int i, final long j) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), Byte.valueOf((byte)-2));
        contentValues.put(decodeSegment(decodeText("")), j);
        this.updateById(i, contentValues);
    }

    /**
     * Stores the exception's toString text with status -1 and j, so ex must not be null.
     */
    @Override
    public final void updateError(final int i, final long j, final Exception ex) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), ex.toString());
        contentValues.put(decodeSegment(decodeText("")), Byte.valueOf((byte)-1));
        contentValues.put(decodeSegment(decodeText("")), j);
        this.updateById(i, contentValues);
    }

    /**
     * Locks the holder itself, because the LinkedHashSet from tag 26 is not thread-safe; any other
     * code that changes the set must hold the same lock.
     */
    public final void removeListener(final ChangeListener listener) {
        synchronized (this) {
            ((Set)this.target).remove(listener);
        }
    }

    /**
     * Picks the closest resource font, builds it through TypefaceHelper.impl and caches it under a
     * key made with 0 and the style. It then reads a numeric field from the Typeface by reflection
     * and, when non-zero, maps that value to the family in the ConcurrentHashMap target from tag
     * 8. No entry or no typeface returns null without caching.
     */
    public Typeface loadTypeface(final Context context, final FontFamilyEntry family, final Resources resources, final int style) {
        final FontFileEntry entry = (FontFileEntry) selectClosest(family.entries, style, new StyleExtractor(1));
        if (entry == null) {
            return null;
        }
        final int resourceId = entry.resourceId;
        final String fileName = entry.fileName;
        final Typeface typeface = TypefaceHelper.impl.createFromResources(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            final String key = TypefaceHelper.createResourceKey(resources, resourceId, fileName, 0, style);
            TypefaceHelper.cache.put(key, typeface);
        }
        final String decodeSegment = decodeSegment(decodeText(""));
        final String decodeSegment2 = decodeSegment(decodeText(""));
        long longValue = 0L;
        if (typeface != null) {
            try {
                final Field declaredField = Typeface.class.getDeclaredField(decodeSegment(decodeText("")));
                declaredField.setAccessible(true);
                // Going through Number accepts the field whether it holds an int or a long.
                longValue = ((Number)declaredField.get(typeface)).longValue();
            }
            catch (NoSuchFieldException | IllegalAccessException ex) {
                // A reflection failure is only logged; the typeface is still returned, just
                // without a family mapping.
                Log.e(decodeSegment2, decodeSegment, ex);
            }
        }
        // Zero means the read failed or the field held 0, and then nothing is mapped.
        if (longValue != 0L) {
            ((ConcurrentHashMap)this.target).put(longValue, family);
        }
        return typeface;
    }

    /**
     * An empty array returns null before any lookup, so findBestFont never gets an empty array
     * here and fontInfo is non-null.
     */
    public Typeface createFromFontInfo(final Context context, final FontInfo[] fonts, final int style) {
        final int length = fonts.length;
        InputStream inputStream = null;
        if (length < 1) {
            return null;
        }
        final FontInfo fontInfo = this.findBestFont(style, fonts);
        Typeface typeface;
        try {
            inputStream = context.getContentResolver().openInputStream(fontInfo.uri);
            typeface = this.createFromStream(context, inputStream);
        }
        catch (IOException ex) {
            // An unopenable URI, which the resolver reports as FileNotFoundException, gives null;
            // finally still closes whatever stream was opened.
            return null;
        }
        finally {
            FontFiles.closeQuietly(inputStream);
        }
        return typeface;
    }

    /**
     * Copies the stream to a temp file because Typeface.createFromFile needs a path; the file is
     * deleted in finally after the typeface has been built from it.
     */
    public Typeface createFromStream(final Context context, final InputStream inputStream) {
        final File file = FontFiles.createTempFile(context);
        if (file == null) {
            return null;
        }
        Typeface typeface = null;
        try {
            if (FontFiles.copyStreamToFile(file, inputStream)) {
                typeface = Typeface.createFromFile(file.getPath());
                return typeface;
            }
            else {
                return typeface;
            }
        }
        catch (RuntimeException ex) {
            // createFromFile throws a RuntimeException for unreadable font data, which becomes
            // null here.
            return null;
        }
        finally {
            file.delete();
        }
    }

    /**
     * Same temp-file path as createFromStream, but the bytes come from the resource id; a failed
     * copy or load returns null and the file is always deleted.
     */
    public Typeface createFromResources(final Context context, final Resources resources, final int resourceId, final String fileName, final int style) {
        final File file = FontFiles.createTempFile(context);
        if (file == null) {
            return null;
        }
        Typeface typeface = null;
        try {
            if (FontFiles.copyResourceToFile(file, resources, resourceId)) {
                typeface = Typeface.createFromFile(file.getPath());
                return typeface;
            }
            else {
                return typeface;
            }
        }
        catch (RuntimeException ex) {
            return null;
        }
        finally {
            file.delete();
        }
    }

    // Reed-Solomon style correction: computes syndromes, runs the Euclidean algorithm
    // and fixes the received words in place.
    public final void decodeErrors(final int[] received, final int twoS) throws ReedSolomonException {
        // The target must be a GaloisField; received is corrected in place.
        final GaloisField galoisField = (GaloisField)this.target;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int[] word = received;
        final int length = received.length;
        // Drops leading zero coefficients so the polynomial's first element is its leading term,
        // as in [0,0,5,3] becoming [5,3]; all zeros become [0]. Corrections are still indexed from
        // received.length, so the trim shifts nothing.
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; ++firstNonZero) {}
            if (firstNonZero == length) {
                word = new int[] { 0 };
            }
            else {
                final int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(received, firstNonZero, trimmed, 0, trimmed.length);
                word = trimmed;
            }
        }
        // Evaluates the word at alpha^(generatorBase+i) by Horner's rule. Point 0 gives the last
        // coefficient and point 1 the XOR of all coefficients, which is their sum in
        // characteristic 2.
        final int[] syndromes = new int[twoS];
        boolean noError = true;
        for (int i = 0; i < twoS; ++i) {
            final int point = galoisField.expTable[galoisField.generatorBase + i];
            int value;
            if (point == 0) {
                value = word[word.length - 1];
            }
            else if (point == 1) {
                value = 0;
                for (int length2 = word.length, j = 0; j < length2; ++j) {
                    value ^= word[j];
                }
            }
            else {
                value = word[0];
                for (int length3 = word.length, k = 1; k < length3; ++k) {
                    value = galoisField.multiply(point, value) ^ word[k];
                }
            }
            // Stored in reverse so the first syndrome ends up as the lowest-order coefficient;
            // with twoS=4, i=0 goes to index 3.
            syndromes[twoS - 1 - i] = value;
            if (value != 0) {
                noError = false;
            }
        }
        // All syndromes zero means no detectable error, and received is left as is.
        if (noError) {
            return;
        }
        // Runs the extended Euclidean algorithm on x^twoS and the syndrome polynomial; the array
        // of twoS+1 entries with a leading 1 is x^twoS because coefficients run highest first.
        Polynomial remainder = new Polynomial(galoisField, syndromes);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        final int[] monomial = new int[twoS + 1];
        monomial[0] = 1;
        Polynomial lastRemainder = new Polynomial(galoisField, monomial);
        if (lastRemainder.degree() < remainder.degree()) {
            final Polynomial swap = lastRemainder;
            lastRemainder = remainder;
            remainder = swap;
        }
        Polynomial lastT = galoisField.zero;
        Polynomial t = galoisField.one;
        // Stops once the remainder's degree is below twoS/2; with twoS=4 the loop exits at degree
        // 1.
        while (remainder.degree() * 2 >= twoS) {
            // A zero remainder here means more errors than the code can fix.
            if (remainder.isZero()) {
                throw new ReedSolomonException(decodeSegment(decodeText("")));
            }
            final Polynomial zero = galoisField.zero;
            final int inverseLeading = galoisField.inverse(remainder.getCoefficient(remainder.degree()));
            Polynomial quotient = zero;
            Polynomial step;
            // Long division: each pass cancels the dividend's leading term with scale =
            // lead(lastRemainder)/lead(remainder) times x^degreeDiff, and subtraction is XOR.
            for (; lastRemainder.degree() >= remainder.degree() && !lastRemainder.isZero(); lastRemainder = lastRemainder.addOrSubtract(step)) {
                final int degreeDiff = lastRemainder.degree() - remainder.degree();
                final int scale = galoisField.multiply(lastRemainder.getCoefficient(lastRemainder.degree()), inverseLeading);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                Polynomial term;
                if (scale == 0) {
                    term = zero;
                }
                else {
                    final int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    term = new Polynomial(galoisField, termCoefficients);
                }
                quotient = quotient.addOrSubtract(term);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    step = remainder.field.zero;
                }
                else {
                    final int[] coefficients = remainder.coefficients;
                    final int length4 = coefficients.length;
                    // Appending degreeDiff trailing zeros multiplies remainder by x^degreeDiff in
                    // highest-first order.
                    final int[] stepCoefficients = new int[degreeDiff + length4];
                    for (int l = 0; l < length4; ++l) {
                        stepCoefficients[l] = remainder.field.multiply(coefficients[l], scale);
                    }
                    step = new Polynomial(remainder.field, stepCoefficients);
                }
            }
            if (!quotient.field.equals(t.field)) {
                throw new IllegalArgumentException(decodeSegment(decodeText("")));
            }
            Polynomial product;
            // Convolves the coefficient arrays with XOR accumulation, so lengths m and n give
            // m+n-1 coefficients.
            if (!quotient.isZero() && !t.isZero()) {
                final int[] coefficients1 = quotient.coefficients;
                final int length5 = coefficients1.length;
                final int[] coefficients2 = t.coefficients;
                final int length6 = coefficients2.length;
                final int[] productCoefficients = new int[length5 + length6 - 1];
                for (int a = 0; a < length5; ++a) {
                    final int aCoefficient = coefficients1[a];
                    for (int b = 0; b < length6; ++b) {
                        productCoefficients[a + b] ^= quotient.field.multiply(aCoefficient, coefficients2[b]);
                    }
                }
                product = new Polynomial(quotient.field, productCoefficients);
            }
            else {
                product = quotient.field.zero;
            }
            // Forms t_i = q*t_(i-1) + t_(i-2); adding equals subtracting in this field.
            final Polynomial nextT = product.addOrSubtract(lastT);
            // Division must leave a remainder of lower degree than the divisor; then the divisor
            // becomes the next dividend. Otherwise the state is inconsistent and it throws.
            if (lastRemainder.degree() < remainder.degree()) {
                lastT = t;
                t = nextT;
                final Polynomial swap = lastRemainder;
                lastRemainder = remainder;
                remainder = swap;
                continue;
            }
            throw new IllegalStateException(decodeSegment(decodeText("")) + lastRemainder + decodeSegment(decodeText("")) + remainder);
        }
        // Dividing by t(0) normalizes sigma to a constant term of 1, which is impossible when t(0)
        // is 0.
        final int atZero = t.getCoefficient(0);
        if (atZero == 0) {
            throw new ReedSolomonException(decodeSegment(decodeText("")));
        }
        final int inverse = galoisField.inverse(atZero);
        final Polynomial sigma = t.multiplyScalar(inverse);
        final Polynomial omega = remainder.multiplyScalar(inverse);
        // The degree of sigma is the number of errors to locate.
        final int errorCount = sigma.degree();
        int[] locations;
        // With one error sigma is 1 + L*x, so its x coefficient L is the location directly, with
        // no search.
        if (errorCount == 1) {
            locations = new int[] { sigma.getCoefficient(1) };
        }
        else {
            locations = new int[errorCount];
            int found = 0;
            // Chien search: each non-zero field element x that is a root gives location
            // inverse(x); it stops early once all are found, and finding fewer roots than the
            // degree throws.
            for (int x = 1; x < galoisField.size && found < errorCount; ++x) {
                if (sigma.evaluateAt(x) == 0) {
                    locations[found] = galoisField.inverse(x);
                    ++found;
                }
            }
            if (found != errorCount) {
                throw new ReedSolomonException(decodeSegment(decodeText("")));
            }
        }
        final int errorLocations = locations.length;
        final int[] magnitudes = new int[errorLocations];
        // Forney: each magnitude is omega(1/Xi) divided by the product over j≠i of (1 + Xj/Xi).
        for (int i = 0; i < errorLocations; ++i) {
            final int inverseLocation = galoisField.inverse(locations[i]);
            int denominator = 1;
            for (int j = 0; j < errorLocations; ++j) {
                if (i != j) {
                    final int factor = galoisField.multiply(locations[j], inverseLocation);
                    // The bit test flips bit 0, which is factor XOR 1, or 1 + factor in GF(2^m); 6
                    // becomes 7 and 7 becomes 6.
                    denominator = galoisField.multiply(denominator, (factor & 0x1) == 0x0 ? (factor | 0x1) : (factor & ~0x1));
                }
            }
            magnitudes[i] = galoisField.multiply(omega.evaluateAt(inverseLocation), galoisField.inverse(denominator));
            if (galoisField.generatorBase != 0) {
                magnitudes[i] = galoisField.multiply(magnitudes[i], inverseLocation);
            }
        }
        for (int i = 0; i < locations.length; ++i) {
            final int lastIndex = received.length - 1;
            final int location = locations[i];
            // Zero has no logarithm in the field, so it cannot be a location.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // A location alpha^k marks the coefficient k places from the end; with length 10 and
            // k=3 the position is 6, and a negative position lies outside the word.
            final int position = lastIndex - galoisField.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException(decodeSegment(decodeText("")));
            }
            received[position] ^= magnitudes[i];
        }
    }

    /**
     * Uses kind 0, so every element is read as FontInfo; an empty array gives null.
     */
    public FontInfo findBestFont(final int style, final FontInfo[] fonts) {
        return (FontInfo)selectClosest(fonts, style, new StyleExtractor(0));
    }

    /**
     * getInt advances the position by 4 and throws BufferUnderflowException when fewer remain;
     * masking makes it unsigned, so bytes FF FF FF FE give 4294967294 rather than -2.
     */
    public final long readUnsignedInt() {
        return ((ByteBuffer)this.target).getInt() & 0xFFFFFFFFL;
    }

    /**
     * Closing a submenu first closes its whole root menu, then the presenter's callback is told,
     * if one is set.
     */
    @Override
    public final void onMenuClosed(final MenuModel menu, final boolean b) {
        if (menu instanceof SubMenuModel) {
            menu.getRootMenu().close(false);
        }
        final MenuCloseCallback callback = ((OverflowPresenter)this.target).callback;
        if (callback != null) {
            callback.onMenuClosed(menu, b);
        }
    }

    /**
     * Moves the position relative to its current value; a negative i moves backward, and passing
     * the limit makes Buffer.position throw IllegalArgumentException.
     */
    public final void skipBytes(final int i) {
        ((Buffer) this.target).position(((ByteBuffer)this.target).position() + i);
    }

    @Override
    public final void onProgress(final int n) {
    }

    /**
     * Shared write path keyed by a single id argument; an id that matches no row is ignored
     * without error.
     */
    public final void updateById(final int i, final ContentValues contentValues) {
        ((SQLiteDatabase)this.target).update(decodeSegment(decodeText("")), contentValues, decodeSegment(decodeText("")), new String[] { String.valueOf(i) });
    }

    /**
     * Forwards to the view's builder callback; with none set the selection is dropped.
     */
    @Override
    public final void onItemSelected(final MenuModel menu) {
        final ActionMenuView actionMenuView = (ActionMenuView)this.target;
        final MenuSelectionCallback callback = actionMenuView.mMenuBuilderCallback;
        if (callback != null) {
            callback.onItemSelected(menu);
        }
    }

    /**
     * A null where clause deletes every row from both tables; the two deletes run separately, so
     * if the second throws, the first stays done.
     */
    @Override
    public final void clear() {
        ((SQLiteDatabase)this.target).delete(decodeSegment(decodeText("")), null, null);
        ((SQLiteDatabase)this.target).delete(decodeSegment(decodeText("")), null, null);
    }

    /**
     * getInputStream connects if needed, and HTTP error statuses surface as an IOException.
     */
    @Override
    public final InputStream openInputStream() throws IOException {
        return ((URLConnection)this.target).getInputStream();
    }

    /**
     * Connects first if it was not yet connected, and a failure to open or close is swallowed.
     */
    @Override
    public final void closeStream() {
        try {
            ((URLConnection) this.target).getInputStream().close();
        }
        catch (IOException ex) { }
    }

    /**
     * Needs the ContentInfo target from the tag 10 constructor, as do getClipFlags and
     * getClipSource.
     */
    @Override
    public final ClipData getClipData() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * n is an int, so only its decimal digits and an optional minus sign are appended to the
     * statement.
     */
    @Override
    public final void executeDelete(final int n) {
        ((SQLiteDatabase)this.target).execSQL(decodeSegment(decodeText("")) + n);
    }

    /**
     * Clears all pending handler work, finds the hovered menu among the showing menus and, if
     * found, posts a HoverShowRunnable 200 ms later with the menu as token so cancelPending can
     * remove it. With [A, B] showing, hovering in A passes B as next; hovering in B passes null.
     */
    @Override
    public final void scheduleShow(final MenuModel menu, final MenuEntry item) {
        final CascadingPopup popup = (CascadingPopup)this.target;
        popup.handler.removeCallbacksAndMessages(null);
        final int size = popup.showingMenus.size();
        int n = 0;
        while (true) {
            if (n >= size) {
                n = -1;
                break;
            }
            if (menu == popup.showingMenus.get(n).menu) {
                break;
            }
            ++n;
        }
        if (n != -1) {
            final int n2 = n + 1;
            CascadingMenuInfo next;
            if (n2 < popup.showingMenus.size()) {
                next = popup.showingMenus.get(n2);
            }
            else {
                next = null;
            }
            final HoverShowRunnable runnable = new HoverShowRunnable(this, next, item, menu);
            popup.handler.postAtTime(runnable, menu, SystemClock.uptimeMillis() + 200L);
        }
    }

    /**
     * Goes through updateById, so it changes an existing row and never adds one.
     */
    @Override
    public final void insertEvent(final int n, final String str, final long j, final long j2, final int n2) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), j);
        contentValues.put(decodeSegment(decodeText("")), j2);
        contentValues.put(decodeSegment(decodeText("")), str);
        contentValues.put(decodeSegment(decodeText("")), n2);
        this.updateById(n, contentValues);
    }

    /**
     * Updates when findById finds the id and inserts otherwise; the lookup and write are separate
     * statements, and a null model only logs a warning.
     */
    @Override
    public final void saveRecord(final DownloadModel model) {
        if (model != null) {
            final DownloadModel byId = this.findById(model.id);
            final String decodeSegment = decodeSegment(decodeText(""));
            if (byId != null) {
                ((SQLiteDatabase)this.target).update(decodeSegment, model.toContentValues(), decodeSegment(decodeText("")), new String[] { String.valueOf(model.id) });
            }
            else {
                ((SQLiteDatabase)this.target).insert(decodeSegment, null, model.toContentValues());
            }
            return;
        }
        WarningLog.log(this, decodeSegment(decodeText("")), new Object[0]);
    }

    /**
     * Connects if needed; the map is the one the connection returns.
     */
    @Override
    public final Map getHeaders() {
        return ((URLConnection)this.target).getHeaderFields();
    }

    /**
     * The presenter's own root menu never collapses. Any other menu is cast to SubMenuModel and
     * must have a non-null item, and the answer then comes from the callback, false if none is
     * set.
     */
    @Override
    public final boolean canCollapse(final MenuModel menu) {
        if (menu == ((OverflowPresenter)this.target).menu) {
            return false;
        }
        Objects.requireNonNull(((SubMenuModel) menu).item);
        final MenuCloseCallback callback = ((OverflowPresenter)this.target).callback;
        return callback != null && callback.canCollapse(menu);
    }

    @Override
    public final void onReady() {
    }

    /**
     * Discards whether any row was deleted.
     */
    @Override
    public final void removeById(final int n) {
        this.remove(n);
    }

    @Override
    public final int getClipFlags() {
        return ((ContentInfo)this.target).getFlags();
    }

    /**
     * Only the URL is forwarded; the task runs on TaskExecutor with code 8, so the callback
     * returns at once.
     */
    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        TaskExecutor.getInstance().execute(new TaskDispatcher(this, 8, url));
    }

    /**
     * Each call creates a new DatabaseMaintainer bound to this holder.
     */
    @Override
    public final Maintainer createSession() {
        return new DatabaseMaintainer(this, null, null);
    }

    @Override
    public final void updateFailure(final int i, final Exception ex) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), ex.toString());
        contentValues.put(decodeSegment(decodeText("")), Byte.valueOf((byte)5));
        this.updateById(i, contentValues);
    }

    @Override
    public final void onRetry(final int n) {
    }

    /**
     * True when at least one row matched the id and was deleted.
     */
    @Override
    public final boolean remove(final int i) {
        return ((SQLiteDatabase)this.target).delete(decodeSegment(decodeText("")), decodeSegment(decodeText("")), new String[] { String.valueOf(i) }) != 0;
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo)this.target;
    }

    /**
     * Non-HTTP connections report 0; for HTTP the call connects if needed and can return -1 for a
     * response that is not valid HTTP.
     */
    @Override
    public final int getResponseCode() throws IOException {
        int responseCode = 0;
        if (this.target instanceof HttpURLConnection) {
            responseCode = ((HttpURLConnection) this.target).getResponseCode();
        }
        return responseCode;
    }

    /**
     * Only tag 10 builds its own text around the ContentInfo; every other tag uses Object's
     * default.
     */
    @Override
    public final String toString() {
        switch (this.type) {
            default: {
                return super.toString();
            }
            case 10: {
                return decodeSegment(decodeText("")) + ((ContentInfo) this.target) + "";
            }
        }
    }

    @Override
    public void onTick(final int n) {
    }

    /**
     * The where clause must hold two placeholders, bound in order to i then j.
     */
    @Override
    public final void updateTimestamp(final int i, final int j, final long j2) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), j2);
        ((SQLiteDatabase) this.target).update(decodeSegment(decodeText("")), contentValues, decodeSegment(decodeText("")), new String[] { Integer.toString(i), Integer.toString(j) });
    }

    @Override
    public void onIdle(final int n) {
    }

    /**
     * Marks the row with status 3 and stores n2 through updateById.
     */
    @Override
    public final void updateDuration(final int n, final long n2) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(decodeSegment(decodeText("")), (byte) 3);
        contentValues.put(decodeSegment(decodeText("")), n2);
        this.updateById(n, contentValues);
    }

    @Override
    public final int getClipSource() {
        return ((ContentInfo)this.target).getSource();
    }

    /**
     * URLConnection throws IllegalStateException here once connected, so read it before connect.
     */
    @Override
    public final Map getRequestProperties() {
        return ((URLConnection)this.target).getRequestProperties();
    }
}
