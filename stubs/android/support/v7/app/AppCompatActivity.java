// Stand-in for the support library's AppCompatActivity: the activity base c with its public name for the toolbar call.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends c {

    public void setSupportActionBar(Toolbar toolbar) {
        a(toolbar);
    }
}
