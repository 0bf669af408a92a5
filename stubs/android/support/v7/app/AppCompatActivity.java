// Stand-in for the support library's AppCompatActivity: a plain platform Activity whose Toolbar becomes the
// platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's action bar (the theme must have no window action bar). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, wrapped; its calls do nothing when the activity has none. */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
