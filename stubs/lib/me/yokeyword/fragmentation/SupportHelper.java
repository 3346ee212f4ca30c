package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Stand-in for Fragmentation's internals: the page stack over a support FragmentManager. A started
 * page is added over the one that starts it, which is hidden, in one back-stack transaction, so
 * that popping removes it and shows the page below again.
 */
final class SupportHelper {

    private SupportHelper() {
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        fm.beginTransaction().add(containerId, (Fragment) root, root.getClass().getName()).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    static void start(FragmentManager fm, int containerId, Fragment from, ISupportFragment to) {
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(containerId, (Fragment) to, tag);
        if (from != null) {
            ft.hide(from);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** Pops the last started page; false if there is none (or the state is already saved). */
    static boolean pop(FragmentManager fm) {
        return fm.getBackStackEntryCount() > 0 && !fm.isStateSaved() && fm.popBackStackImmediate();
    }

    /** The page added last: the one on top. */
    static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }
}
