/*
 * Custom two-button dialog. The caller sets message, htmlText and the button texts before the
 * first show, because onCreate reads them when it builds the view. Both constructors size the
 * window to a dimension-resource width with wrap-content height; the one-argument form cannot be
 * cancelled and the themed one can. show does nothing when the Activity is finishing or destroyed,
 * dismiss swallows exceptions, and a constructor failure is reported in a separate AlertDialog.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.main.R;

public final class MessageDialog extends Dialog {
    public final Context context;

    /**
     * These starting values remain only if a constructor fails before assigning them; onCreate
     * uses width and height for the content layout.
     */
    public int width = 0;
    public int height = 300;
    public CharSequence message = null;
    public String htmlText = null;
    public String negativeText = null;
    public String positiveText = null;
    public android.content.DialogInterface.OnClickListener positiveListener = null;
    public android.content.DialogInterface.OnClickListener negativeListener = null;

    /**
     * @param context 上下文
     */
    public MessageDialog(Context context) {
        super(context, R.style.hype);
        this.context = context;
        try {
            Window mWindow = getWindow();
            Resources resources = context.getResources();
            width = resources.getDimensionPixelSize(R.dimen.ghqd);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.width = width;
            params.height = height;
            mWindow.setAttributes(params);
            // With both flags false, neither an outside touch nor the back key closes this
            // variant.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            showErrorDialog(context, e.getLocalizedMessage());
        }
    }

    /**
     * A null context makes this a silent no-op; otherwise it shows a standard alert with a title,
     * an icon and one positive button, which an outside touch can dismiss.
     */
    public static void showErrorDialog(Context context, String message){
        if (context == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.gty8))
                .setMessage(message)
                .setIcon(R.drawable.hj6e)
                .setPositiveButton(context.getString(R.string.cd0p), new ErrorDialogClickListener()).create();

        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        try {
            Window mWindow = getWindow();
            Resources resources = context.getResources();
            width = resources.getDimensionPixelSize(R.dimen.ghqd);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.width = width;
            params.height = height;
            mWindow.setAttributes(params);
            // The themed constructor differs only here: this dialog closes on an outside touch or
            // the back key.
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            showErrorDialog(context, e.getLocalizedMessage());
        }
    }

    @Override
    public final void show() {
        // The cast throws ClassCastException when the context is not an Activity, so this dialog
        // has to be built with an Activity.
        Activity activity = (Activity) this.context;
        if (activity != null) {
            // Showing a window over a finishing or destroyed Activity fails for lack of a valid
            // window token, so both cases return without showing.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    @Override
    public final void dismiss() {
        try {
            // Any exception thrown while dismissing is ignored, so callers never see a failure
            // from dismiss.
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        View view = View.inflate(this.context, R.layout.m67g, null);

        TextView positive = view.findViewById(R.id.fkab);
        TextView alpha = view.findViewById(R.id.pw18);
        TextView navigation = view.findViewById(R.id.hm36);
        ((TextView) view.findViewById(R.id.zywo)).setText(Html.fromHtml(this.htmlText));
        alpha.setText(this.message);
        // Each button listener is built with this dialog and an index: 0 for the positive view, 1
        // for the negative view.
        positive.setOnClickListener(new DialogButtonClickListener(this, 0));
        navigation.setOnClickListener(new DialogButtonClickListener(this, 1));
        positive.setText(this.positiveText);
        navigation.setText(this.negativeText);
        // The content takes the width and height set in the constructor, or the field defaults if
        // that setup failed.
        addContentView(view, new ViewGroup.LayoutParams(this.width, this.height));
    }
}
