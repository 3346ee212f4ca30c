package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

/**
 * Stand-in for Fragmentation's SupportFragment: a page that starts pages over itself, pops itself,
 * and can host child pages (tabs) that it shows one at a time. Starting and popping animate as
 * the activity's FragmentAnimator says.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    /** Starts a page over this one, in this page's container. */
    public void start(ISupportFragment toFragment) {
        SupportHelper.start(getFragmentManager(), getId(), this, toFragment);
    }

    /** Pops the top page of the stack this page is in. */
    public void pop() {
        SupportHelper.pop(getFragmentManager());
    }

    /** Adds child pages to the container, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /** Shows one child page and hides another (tab switching). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null) {
            ft.hide((Fragment) hideFragment);
        }
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        boolean pop = transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
        if ((pop || transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && getActivity() instanceof SupportActivity) {
            return ((SupportActivity) getActivity()).getFragmentAnimator().onCreateAnimation(enter, pop);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
