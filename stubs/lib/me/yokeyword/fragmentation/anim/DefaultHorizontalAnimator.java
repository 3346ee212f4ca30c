package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for Fragmentation's DefaultHorizontalAnimator: a started page slides in from the right
 * while the one below moves a little to the left; popping plays it backwards.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    private static final long DURATION = 300;

    @Override
    public Animation onCreateAnimation(boolean enter, boolean pop) {
        // positions as fractions of the page's width: the started page, the page below
        float top = 1f;
        float below = -0.3f;
        float from = enter ? (pop ? below : top) : 0f;
        float to = enter ? 0f : (pop ? top : below);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
