// Empty stand-in for the support FragmentActivity: Glide 3.7 tests instanceof against it; no activity of the app extends it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
