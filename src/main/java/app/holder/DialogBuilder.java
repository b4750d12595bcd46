/*
 * Collects a dialog's title, message and single positive button in DialogParams, and turns them
 * into an AlertDialog in create(). Set the listener before calling create(), because create()
 * reads it only then and passes it on as the dismiss listener.
 */
package app.holder;

import android.app.AlertDialog;
import android.content.Context;

import app.listener.DialogListener;

// Builds the finished-file dialog from its parameters; the listener hears the dialog close.
public class DialogBuilder {
    public final DialogParams params;
    public DialogListener listener;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog from the params as they are at that moment.
     */
    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.buttonText, params.buttonListener)
                .setOnDismissListener(listener)
                .create();
    }
}
