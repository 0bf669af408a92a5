// Stand-in for the support library's WakefulBroadcastReceiver under its obfuscated name: a plain BroadcastReceiver base.
package android.support.v4.a;

import android.content.BroadcastReceiver;

public abstract class e extends BroadcastReceiver {
}
