/*
 * Acts on a finished download through the dispatcher's two slots: first is cast to the File and
 * second to the Context. Clicking the button and closing the dialog both run the same act(), so
 * the mode fixed at construction alone decides the outcome.
 */
package app.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import app.browser.MainActivity;
import app.task.TaskDispatcher;

// The finished-file dialog's actions on the dispatcher's file and context, picked by mode: 1 (the button) opens the
// file, 0 (the dialog closing) closes the download panel.
public final class DialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public final TaskDispatcher dispatcher;
    public final int mode;

    public DialogListener(TaskDispatcher dispatcher, int mode) {
        this.dispatcher = dispatcher;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        act();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        act();
    }

    private void act() {
        // For any mode other than 1, the panel is hidden only when second is a MainActivity;
        // otherwise nothing happens.
        if (mode == 1) {
            // Uri.fromFile gives a file URI, and the chooser lets the user pick the app that shows
            // it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile((File) dispatcher.first));
            // A RuntimeException from startActivity, such as no matching app, is only printed, so
            // the click or dismiss still completes.
            try {
                ((Context) dispatcher.second).startActivity(Intent.createChooser(intent, null));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (dispatcher.second instanceof MainActivity) {
            ((MainActivity) dispatcher.second).overlayView.setVisibility(View.GONE);
        }
    }
}
