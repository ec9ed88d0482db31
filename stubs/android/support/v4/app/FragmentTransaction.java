// Stand-in for the support library's FragmentTransaction, written from this app's callers
// (MainFragmentActivity and the fragments): replace() puts a fragment in a container,
// addToBackStack() adds the change to the back stack, commit() carries it out at once.
package android.support.v4.app;

public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public void commit() {
        manager.replace(containerId, fragment, addToBackStack);
    }
}
