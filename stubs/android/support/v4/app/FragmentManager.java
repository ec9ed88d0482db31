// Stand-in for the support library's FragmentManager, written from this app's callers
// (MainFragmentActivity and the fragments). beginTransaction() begins a transaction, popBackStack() pops the back stack,
// findFragmentById(int) gives the fragment a container shows. All work is done at once.
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity activity;
    // The fragment each container shows now.
    private final SparseArray<Fragment> shown = new SparseArray<>();
    private final ArrayList<Entry> backStack = new ArrayList<>();

    // A committed replace: the fragment it put in the container and the one it took out.
    private static class Entry {
        int containerId;
        Fragment fragment;
        Fragment previous;
    }

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    // Undoes the last back stack entry: the fragment it replaced comes back with its kept view.
    // The first entry stays, so the screen is never left empty.
    public void popBackStack() {
        if (backStack.size() < 2) {
            return;
        }
        Entry entry = backStack.remove(backStack.size() - 1);
        show(entry.containerId, entry.previous);
    }

    public Fragment findFragmentById(int id) {
        return shown.get(id);
    }

    void replace(int containerId, Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            Entry entry = new Entry();
            entry.containerId = containerId;
            entry.fragment = fragment;
            entry.previous = shown.get(containerId);
            backStack.add(entry);
        }
        fragment.activity = activity;
        fragment.manager = this;
        show(containerId, fragment);
    }

    private void show(int containerId, Fragment fragment) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        container.removeAllViews();
        if (fragment != null) {
            if (fragment.view == null) {
                fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
            }
            if (fragment.view != null) {
                container.addView(fragment.view);
            }
        }
        shown.put(containerId, fragment);
    }
}
