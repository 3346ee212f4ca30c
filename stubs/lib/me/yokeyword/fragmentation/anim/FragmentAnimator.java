package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

/**
 * Stand-in for Fragmentation's FragmentAnimator: the animations of a page entering or leaving
 * when a page is started (pop false) or popped (pop true). This one has none.
 */
public class FragmentAnimator {

    /** @return the animation, or null for none */
    public Animation onCreateAnimation(boolean enter, boolean pop) {
        return null;
    }
}
