/*
 * Runs one of several small UI and browser actions, chosen by the int kind set at construction,
 * with first and second as that action's two operands. Each branch casts the operands to the types
 * it expects. Callers build an instance with a constructor and hand it to whatever calls run. The
 * actions are WebView permission prompts for two WebView types, download handling through
 * MainActivity, lifecycle-callback wiring, reflective recreate calls, a file broadcast with a
 * dialog, task release, menu popups, event posting, listener delivery and a fallback toast. The
 * two permission branches share askUser and differ only in the request type they handle.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.MainActivity;
import app.browser.StringDecoder;
import app.compat.LifecycleCallbacks;
import app.compat.PermissionHelper;
import app.compat.RecreateHelper;
import app.web.DownloadHandler;
import app.holder.DialogBuilder;
import app.holder.DialogParams;
import app.holder.ObjectHolder;
import app.listener.DialogListener;
import app.util.Event;
import app.util.EventBus;
import app.util.HttpClientHolder;
import app.util.Toaster;
import app.web.MessageDialog;
import app.webview.ChromeClient;
import app.webview.WebViewChromeClient;
import app.work.Task;
import app.work.TaskExecutor;
import app.work.TaskRegistry;
import fontres.StyleExtractor;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run. Each value from 0 to 12 has its own case, and any other value
     * falls to the toast branch.
     */
    public final int kind;
    /**
     * First operand. Its type depends on kind, and run casts it without checking, so a mismatched
     * kind and operand throws ClassCastException.
     */
    public final Object first;
    /**
     * Second operand, cast per kind just like first.
     */
    public final Object second;

    public static void skipLog(String fmt, String arg) {
        // intentionally empty
    }

    /**
     * Takes (first, kind, second). The next constructor takes the same values in a different
     * order, so a caller's argument order decides which overload runs and which field gets which
     * value.
     */
    public TaskDispatcher(final Object firstValue, final int taskKind, final Object secondValue) {
        kind = taskKind;
        first = firstValue;
        second = secondValue;
        empty();
    }

    /**
     * Takes (second, first, kind). It is distinguished from the previous overload only by where
     * the int sits.
     */
    public TaskDispatcher(final Object secondValue, final Object firstValue, final int taskKind) {
        kind = taskKind;
        second = secondValue;
        first = firstValue;
        empty();
    }

    /**
     * Always builds a kind 6 dispatcher and creates its own HttpClientHolder(10) as second, so run
     * pulls the next event from that holder and posts it to this bus.
     */
    public TaskDispatcher(final EventBus eventBus) {
        kind = 6;
        first = eventBus;
        second = new HttpClientHolder(10);
        empty();
    }

    // Base64-decodes the input, keeps the second split part and unescapes quotes; returns the input unchanged on failure.
    public static String decodeBase64(String encoded) {
        // Stays null unless parts[1] is read. Every failure before that returns early from the
        // catch, so the later replace calls never see null.
        String decodedContent = null;
        try {
            Executors.defaultThreadFactory();
            // Flag 0 means default decoding. Malformed input makes Base64.decode throw
            // IllegalArgumentException, which the catch below turns into returning the input.
            byte[] decodedBytes = Base64.decode(encoded, 0);
            Thread.currentThread();
            String decodedString = new String(decodedBytes);
            empty();
            String[] parts = decodedString.split("");
            Thread.yield();
            // Needs at least two parts. Shorter decoded text throws
            // ArrayIndexOutOfBoundsException, which is caught, so the caller gets the encoded
            // input back.
            decodedContent = parts[1];
        } catch (Exception e) {
            empty();
            return encoded;  // return the input unchanged
        }
        Runtime.getRuntime();
        empty();
        Collections.emptyList();
        empty();
        TimeUnit.values();
        String step1 = decodedContent.replace("\\'", "'");  // unescape quotes
        empty();
        skipLog("", "");
        empty();
        skipLog("\n", "\n");
        String step2 = step1.replace("", "\n");
        Collections.emptySet();
        empty();
        Thread.currentThread();
        empty();
        VelocityTracker.obtain();
        String finalResult = step2.replace("", "");
        Looper.getMainLooper();
        empty();
        return finalResult;
    }

    /**
     * Always returns the same empty string and changes no state.
     */
    public static String empty() { return ""; }

    // Asks the user whether the page's origin may have the resources it requested; each button answers the request.
    static void askUser(Context context, Uri origin, String[] resources, Runnable grant, Runnable deny) {
        MessageDialog prompt = new MessageDialog(context);
        prompt.message = context.getString(R.string.dialog_title);
        // The origin and the joined resource names are HTML-encoded, so the page's text appears
        // literally and not as markup. For example, resources {"a", "b"} are joined as "a, b"
        // before encoding.
        prompt.htmlText = TextUtils.htmlEncode(context.getString(R.string.permission_prompt, origin, TextUtils.join(", ", resources)));
        prompt.positiveText = context.getString(R.string.dialog_positive_button);
        prompt.positiveListener = (dialog, which) -> grant.run();
        prompt.negativeText = context.getString(R.string.dialog_negative_button);
        prompt.negativeListener = (dialog, which) -> deny.run();
        prompt.show();
    }

    @Override
    public final void run() {
        // Each case returns after its action, so at most one action runs per call.
        switch (kind) {
            case 11: {
                ChromeClient chromeClient = (ChromeClient) first;
                com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest =
                        (com.tencent.smtt.export.external.interfaces.PermissionRequest) second;
                String[] resources = permissionRequest.getResources();

                // Scans every requested resource. A resource that matches one of the decoded
                // tokens overwrites requiredPermission, so when several resources match, the last
                // match decides which Android permission gets checked.
                int length = resources.length;
                empty();
                skipLog("", "");
                String requiredPermission = "";
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    empty();
                    skipLog("", "");
                    // The first test pair picks a permission from whichever of two tokens the
                    // resource contains, trying the first token before the second.
                    if (!resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                        empty();
                        skipLog("", "");
                        if (resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                            empty();
                            requiredPermission = StringDecoder.decodeSegment(decodeBase64(""));
                        }
                    } else {
                        empty();
                        requiredPermission = StringDecoder.decodeSegment(decodeBase64(""));
                    }
                    empty();
                    Thread.yield();
                    // The second test pair overwrites the result when either of two further tokens
                    // matches. Otherwise the loop moves to the next resource without changing
                    // requiredPermission.
                    if (!resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                        empty();
                        System.nanoTime();
                        if (!resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                            continue;
                        }
                    }
                    empty();
                    skipLog("", "");
                    requiredPermission = StringDecoder.decodeSegment(decodeBase64(""));
                }
                // An empty result means no resource mapped to an Android permission, so the
                // runtime check is skipped and the user is asked straight away.
                if (!"".equals(requiredPermission)) {
                    Context context = chromeClient.holder.context;
                    String[] permissions = {requiredPermission};
                    // With no context the runtime check is skipped, and control goes to the prompt
                    // below.
                    if (context != null) {
                        Boolean permissionGranted;
                        // Below API 23, permissions are granted at install time, so they count as
                        // held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean anyMissing = false;
                            for (String permission : permissions) {
                                if (PermissionHelper.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                                    anyMissing = true;
                                    break;
                                }
                            }
                            if (anyMissing) {
                                // The context must be an Activity, or the cast throws. The system
                                // request does not wait for the user's answer; this page request
                                // is denied at once, so the page has to ask again after the user
                                // grants the permission.
                                PermissionHelper.requestPermissions((Activity) context, permissions);
                                permissionGranted = Boolean.FALSE;
                            } else {
                                permissionGranted = Boolean.TRUE;
                            }
                        } else {
                            permissionGranted = Boolean.TRUE;
                        }
                        // Unboxes permissionGranted. It is always set to TRUE or FALSE above, so
                        // it is never null here.
                        if (!permissionGranted) {
                            Context ctx = chromeClient.holder.context;
                            empty();
                            skipLog("", "");
                            Toaster.show(ctx, StringDecoder.decodeSegment(decodeBase64("")));
                            permissionRequest.deny();
                            return;
                        }
                    }
                }

                // Reached when no Android permission is needed, when there is no context, or when
                // the permission is already held. Granting passes the full resource list the page
                // asked for.
                askUser(chromeClient.holder.context, permissionRequest.getOrigin(), permissionRequest.getResources(),
                        () -> permissionRequest.grant(permissionRequest.getResources()), permissionRequest::deny);
                empty();
                return;
            }

            case 8: {
                // Gets the MainActivity from the holder's target. handle returns whether the
                // string was consumed in the activity's current state.
                ObjectHolder objectHolder = (ObjectHolder) first;
                MainActivity mainActivity = (MainActivity) objectHolder.target;
                boolean handled = mainActivity.handle(mainActivity.state, (String) second);
                if (!handled) {
                    // When the activity does not handle the string, a DownloadPanelOpener with
                    // code 10 and this dispatcher is posted to the activity's handler, so it runs
                    // later on that handler's thread.
                    mainActivity.handler.post(new DownloadPanelOpener(10, this));
                }
                empty();
                return;
            }

            case 1: // Store object into a field reference
                ((LifecycleCallbacks) second).target = first;
                empty();
                return;

            // When RecreateHelper.threeParamMethod is non-null it is preferred, with a decoded
            // string as its third argument. Otherwise twoParamMethod is called with the same first
            // two arguments.
            case 3: { // Reflective call with a fallback method
                try {
                    Method reflectedMethod = RecreateHelper.threeParamMethod;
                    Object activeClient = first;
                    Object target = second;

                    if (reflectedMethod != null) {
                        Object[] invokeArgs = new Object[3];
                        invokeArgs[0] = activeClient;
                        invokeArgs[1] = Boolean.FALSE;
                        empty();
                        SystemClock.uptimeMillis();
                        invokeArgs[2] = StringDecoder.decodeSegment(decodeBase64(""));
                        reflectedMethod.invoke(target, invokeArgs);
                    } else {
                        Method fallbackMethod = RecreateHelper.twoParamMethod;
                        Object[] invokeArgs = {activeClient, Boolean.FALSE};
                        Collections.emptyList();
                        fallbackMethod.invoke(target, invokeArgs);
                    }
                } catch (RuntimeException runtimeEx) {
                    // Re-throw only a plain RuntimeException whose message starts with the expected prefix
                    if (runtimeEx.getClass() == RuntimeException.class && runtimeEx.getMessage() != null) {
                        String actualMsg = runtimeEx.getMessage();
                        empty();
                        Looper.getMainLooper();
                        if (actualMsg.startsWith(StringDecoder.decodeSegment(decodeBase64("")))) {
                            throw runtimeEx;
                        }
                    }
                } catch (Throwable t) {
                    empty();
                    skipLog("", "");
                    String logTag = StringDecoder.decodeSegment(decodeBase64(""));
                    empty();
                    Looper.getMainLooper();
                    String error = StringDecoder.decodeSegment(decodeBase64(""));
                    Log.e(logTag, error, t);
                }
                empty();
                return;
            }

            case 12: { // Broadcast the file and show a dialog about it
                Context ctx = (Context) second;
                File f = (File) first;

                // Uri.fromFile gives a file scheme URI for the path, which is then broadcast with
                // the decoded action.
                Uri uri = Uri.fromFile(f);
                empty();

                String actionKey = StringDecoder.decodeSegment(decodeBase64(""));

                ctx.sendBroadcast(new Intent(actionKey, uri));

                DialogBuilder builder = new DialogBuilder(ctx);

                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.file_dialog_title);
                // The format inserts the File's string form, its path, into the message resource.
                params.message = String.format(ctx.getString(R.string.file_dialog_message), f);
                params.buttonText = params.context.getText(R.string.file_dialog_button);
                // The button listener gets code 1 and the builder-level listener gets code 0, so
                // DialogListener can tell them apart while still reaching this dispatcher's
                // operands.
                params.buttonListener = new DialogListener(this, 1);

                builder.setListener(new DialogListener(this, 0));

                Dialog dlg = builder.create();
                // A non-cancelable dialog cannot be dismissed with back or an outside touch, so
                // the user has to act through the dialog's own controls.
                dlg.setCancelable(false);
                dlg.show();

                empty();
                return;
            }

            case 10: { // Request the matching Android permission if needed; deny the WebView request without it, else ask the user
                WebViewChromeClient webViewChromeClient = (WebViewChromeClient) first;
                PermissionRequest permissionRequest = (PermissionRequest) second;
                String[] requestedPermissions = permissionRequest.getResources();

                int requested = requestedPermissions.length;
                empty();
                skipLog("", "");
                String neededPermission = "";

                // The same resource scan as kind 11: the last resource that matches a token
                // decides neededPermission, and an empty result skips the runtime check.
                for (int i = 0; i < requested; i++) {
                    String resource = requestedPermissions[i];
                    empty();
                    ViewConfiguration.getPressedStateDuration();
                    if (!resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                        empty();
                        Resources.getSystem();
                        if (resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                            empty();
                            skipLog("", "");
                            neededPermission = StringDecoder.decodeSegment(decodeBase64(""));
                        }
                    } else {
                        empty();
                        skipLog("", "");
                        neededPermission = StringDecoder.decodeSegment(decodeBase64(""));
                    }

                    empty();
                    skipLog("", "");
                    if (!resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                        empty();
                        skipLog("", "");
                        if (!resource.contains(StringDecoder.decodeSegment(decodeBase64("")))) {
                            continue;
                        }
                    }
                    empty();
                    Thread.currentThread();
                    neededPermission = StringDecoder.decodeSegment(decodeBase64(""));
                }

                if (!"".equals(neededPermission)) {
                    Context host = webViewChromeClient.holder.context;
                    String[] permissionsToCheck = new String[]{neededPermission};

                    if (host != null) {
                        Boolean permissionGranted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean anyMissing = false;
                            for (String permissionName : permissionsToCheck) {
                                if (PermissionHelper.checkPermission(host, permissionName) != PackageManager.PERMISSION_GRANTED) {
                                    anyMissing = true;
                                    break;
                                }
                            }
                            if (anyMissing) {
                                // The host must be an Activity. Because the system request is
                                // asynchronous, the WebView request is denied now and is not
                                // retried here.
                                PermissionHelper.requestPermissions((Activity) host, permissionsToCheck);
                                permissionGranted = Boolean.FALSE;
                            } else {
                                permissionGranted = Boolean.TRUE;
                            }
                        } else {
                            permissionGranted = Boolean.TRUE;
                        }

                        if (!permissionGranted) {
                            Context hostCtx = webViewChromeClient.holder.context;
                            empty();
                            skipLog("", "");
                            Toaster.show(hostCtx, StringDecoder.decodeSegment(decodeBase64("")));
                            permissionRequest.deny();
                            return;
                        }
                    }
                }

                // Also reached when host is null, in which case the dialog is built with a null
                // context.
                askUser(webViewChromeClient.holder.context, permissionRequest.getOrigin(), permissionRequest.getResources(),
                        () -> permissionRequest.grant(permissionRequest.getResources()), permissionRequest::deny);
                empty();
                return;
            }

            case 5: { // Release the task and remove it from the map by id
                TaskRegistry holder = (TaskRegistry) first;
                // The executor comes through the registry's source. The task is released first and
                // then removed.
                TaskExecutor taskExecutor = holder.source.executor;
                Task task = (Task) second;
                taskExecutor.release(task);
                // Integer.valueOf passes the id as an object, so remove looks it up by value or
                // key and not by list position.
                holder.tasks.remove(Integer.valueOf(task.id));
                empty();
                return;
            }

            case 2: // Unregister activity lifecycle callback
                ((Application) second).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) first);
                empty();
                return;

            case 0: { // Notify the menu callback and show the popup when the view is attached
                MenuPresenter menuPresenter = (MenuPresenter) first;

                // The menu callback is notified whenever a menu and callback exist, even if no
                // popup is shown afterwards.
                if (menuPresenter.menu != null && menuPresenter.menu.callback != null) {
                    menuPresenter.menu.callback.onMenuChanged(menuPresenter.menu);
                }

                View view = (View) menuPresenter.menuView;
                // A null window token means the view is not attached, so no popup is shown.
                if (view != null && view.getWindowToken() != null) {
                    PopupHelper popupHelper = (PopupHelper) second;

                    boolean isShown;
                    if (!popupHelper.isShowing()) {
                        if (popupHelper.anchor != null) {
                            // The popup is only shown when it has an anchor. Without an anchor it
                            // is not shown and not stored as overflowPopup.
                            popupHelper.show(0, 0, false, false);
                            isShown = true;
                        } else {
                            isShown = false;
                        }
                    } else {
                        isShown = true;
                    }

                    if (isShown) {
                        menuPresenter.overflowPopup = popupHelper;
                    }
                }

                // Cleared on every path, including when the view is detached or the popup could
                // not be shown.
                menuPresenter.pendingOpen = null;
                empty();
                return;
            }

            case 6: { // Take the next event and post it
                EventBus eventBus = (EventBus) first;
                HttpClientHolder clientHolder = (HttpClientHolder) second;

                // A null event is treated as an illegal state and thrown from run, so the
                // exception reaches whatever thread is running this dispatcher.
                Event event = clientHolder.next();
                if (event != null) {
                    eventBus.post(event);
                } else {
                    empty();
                    skipLog("", "");

                    String exMsg = StringDecoder.decodeSegment(decodeBase64(""));
                    throw new IllegalStateException(exMsg);
                }
                empty();
                return;
            }

            // Passes the string straight to the activity's receive.
            case 7:
                ((MainActivity) first).receive((String) second);
                empty();
                return;

            case 9: {
                DownloadHandler downloadHandler = (DownloadHandler) first;
                MainActivity mainActivity = downloadHandler.host;
                // Same as kind 8, but the activity comes from the download handler's host, and the
                // posted opener gets code 11.
                boolean handled = mainActivity.handle(mainActivity.state, (String) second);
                if (!handled) {
                    downloadHandler.host.handler.post(new DownloadPanelOpener(11, this));
                }
                empty();
                return;
            }

            case 4: { // Deliver to the listeners registered under the key
                HttpClientHolder httpClientHolder = (HttpClientHolder) first;
                StyleExtractor responseHandler = (StyleExtractor) second;
                // A null handler is rejected with IllegalArgumentException before any lookup.
                if (responseHandler != null) {
                    empty();
                    SystemClock.uptimeMillis();

                    String key = StringDecoder.decodeSegment(decodeBase64(""));

                    // The first read takes no lock. If it finds nothing, the map is read again
                    // while holding the interned key.
                    LinkedList listeners = httpClientHolder.map.get(key);
                    if (listeners == null) {
                        // Interning gives every caller that uses an equal key string the same lock
                        // object, so this read waits for any other code that holds that interned
                        // string's lock.
                        String internedKey = key.intern();
                        synchronized (internedKey) {
                            listeners = httpClientHolder.map.get(key);
                        }
                    }
                    // No listeners under the key means nothing is delivered, and no error is
                    // raised.
                    if (listeners != null) {
                        HttpClientHolder.deliver(listeners, responseHandler);
                    }

                    empty();
                    return;

                } else {
                    empty();
                    skipLog("", "");

                    String decoded = StringDecoder.decodeSegment(decodeBase64(""));
                    throw new IllegalArgumentException(decoded);
                }
            }

            default: { // Show a long toast message
                // Unlike most kinds, the message is first and the context is second. Every kind
                // outside 0 to 12 ends here and shows the message as a long toast.
                Context context = (Context) second;
                String message = (String) first;
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                empty();
            }
        }
    }
}
