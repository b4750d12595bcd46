package compat;

import android.view.WindowInsets;

// Window insets builder of API 29 and later.
public class InsetsBuilderApi29 {
    public final WindowInsets.Builder builder = new WindowInsets.Builder();
}
