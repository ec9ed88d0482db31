// Stand-in for the support library's FragmentActivity, written from this app's callers
// (MainFragmentActivity and the fragments): an Activity with one fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
