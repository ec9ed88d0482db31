// Stand-in for the support library's MultiDexApplication, written from this app's caller
// (AppController): a plain Application, as multidex is built into the framework from API 21.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
