// Stand-in for the support library's ActionBar under its obfuscated name: wraps the platform ActionBar (may be null).
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the title. */
    public void c(boolean show) {
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(show);
        }
    }

    /** Shows or hides the home-as-up arrow. */
    public void d(boolean show) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(show);
        }
    }
}
