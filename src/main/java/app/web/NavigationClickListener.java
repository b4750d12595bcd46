package app.web;

import android.view.View;

import app.browser.MainActivity;
import dialog.AppState;
import dialog.RequestBuilder;

// The download panel's other buttons: 1 closes the panel, 2 pauses the running download.
public final class NavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public NavigationClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            activity.overlayView.setVisibility(View.GONE);
            // Along with hiding the panel, this drops every entry the activity tracks.
            activity.state.clear();
        } else {
            // Any mode other than 1 pauses; nothing happens when no request is active.
            RequestBuilder request = AppState.instance.active;
            if (request != null) {
                request.pause();
            }
        }
    }
}
