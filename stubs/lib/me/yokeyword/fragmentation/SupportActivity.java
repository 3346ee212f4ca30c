package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation's SupportActivity: an activity holding a stack of pages
 * (ISupportFragment) in its support FragmentManager. Back pops the top page, and finishes the
 * activity when only the root is left.
 */
public class SupportActivity extends AppCompatActivity {

    private int mContainerId;
    private FragmentAnimator mFragmentAnimator;

    /** The root page, in the given container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Starts a page over the top one, in the same container. */
    public void start(ISupportFragment toFragment) {
        Fragment top = (Fragment) getTopFragment();
        SupportHelper.start(getSupportFragmentManager(), top != null ? top.getId() : mContainerId, top, toFragment);
    }

    public void pop() {
        SupportHelper.pop(getSupportFragmentManager());
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (!SupportHelper.pop(getSupportFragmentManager())) {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** The animations of the pages started and popped here; the default has none. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }
}
