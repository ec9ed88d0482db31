// Stand-in for the support library's FragmentTransaction, written from this app's callers
// (MainFragmentActivity and the fragments): a(id, fragment) replaces, a(name) adds to the back
// stack, c() commits at once.
package android.support.v4.app;

public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    public FragmentTransaction a(String name) {
        addToBackStack = true;
        return this;
    }

    public void c() {
        manager.replace(containerId, fragment, addToBackStack);
    }
}
