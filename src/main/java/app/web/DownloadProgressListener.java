/*
 * Writes a download's progress into the main activity's status text and resets the panel when the
 * download stops. Completion, pause and error all run idle() first, which re-enables the first
 * button, disables the second and removes the owner's host from the activity's state.
 */
package app.web;


import java.io.File;

import app.browser.MainActivity;
import app.main.R;
import app.task.ActionClickListener;
import app.task.TaskDispatcher;

// Shows a download's course on the panel its button opened; a finished file goes on to the finished-file dialog.
public final class DownloadProgressListener {
    public final ActionClickListener owner;

    public DownloadProgressListener(ActionClickListener owner) {
        this.owner = owner;
    }

    private MainActivity activity() {
        // The owner's target must be the MainActivity.
        return (MainActivity) owner.target;
    }

    public void progress(long done, long total) {
        // With a known size the text is a whole percent, e.g. 512 of 2048 gives "25%"; a total of
        // zero or less shows raw bytes instead. The product is computed in long.
        String text = total > 0 ? (done * 100 / total) + "%" : done + " B";
        activity().downloadStatus.setText(text);
    }

    public void completed(File file) {
        idle();
        // Hands the file and activity on under kind 12.
        new TaskDispatcher(file, 12, activity()).run();
    }

    public void paused() {
        idle();
        activity().downloadStatus.setText(R.string.download_paused);
    }

    public void error(Exception error) {
        idle();
        MainActivity activity = activity();
        activity.downloadStatus.setText(activity.getString(R.string.download_failed, error.getMessage()));
    }

    private void idle() {
        MainActivity activity = activity();
        activity.firstButton.setEnabled(true);
        activity.secondButton.setEnabled(false);
        activity.state.remove(owner.host);
    }
}
