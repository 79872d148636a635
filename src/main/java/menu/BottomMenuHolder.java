/*
 * Owns two 300 ms slide animations for a bottom menu, plus the flags the drag code checks before
 * starting one; it listens to both animations and resets the opposite flag when each finishes.
 */
package menu;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;

/**
 * Holds a screen's bottom menu and slides it out of view (hideAnimation) and back
 * (showAnimation) as the list is dragged. shown/hidden record the last slide started; each is
 * cleared when the other slide ends, so the next drag can slide the menu again.
 */
public final class BottomMenuHolder implements Animation.AnimationListener {
    public View_v3BottomMenu menuView;
    public float lastY;
    public boolean shown = true;
    public boolean hidden = false;
    public final Animation showAnimation;
    public final Animation hideAnimation;

    public BottomMenuHolder() {
        // Y runs from 1 (one full menu height below its place) to 0, so the menu slides up into
        // view.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        // The reverse slide, from 0 to one menu height down, moves the menu off the bottom edge.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);
        // Fill-after keeps the menu at its end position; without it the view would snap back once
        // the slide ends.
        showAnimation.setFillAfter(true);
        hideAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(this);
        hideAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == showAnimation) {
            hidden = false;
        } else {
            shown = false;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
