// Stand-in for the support library's ActionBar: wraps the platform ActionBar (may be null).
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayShowTitleEnabled(boolean show) {
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(show);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(show);
        }
    }
}
