// Stand-in for the ViewAnimator library (com.github.florent37.viewanimator): a small builder over
// the platform's ObjectAnimator.
package com.github.florent37.viewanimator;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    private final ObjectAnimator animator = new ObjectAnimator();

    private ViewAnimator(View view) {
        animator.setTarget(view);
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Here each property call replaces the last; the library plays all chained properties.
     */
    public ViewAnimator rotation(float... values) {
        animator.setProperty(View.ROTATION);
        animator.setFloatValues(values);
        return this;
    }

    public ViewAnimator duration(long millis) {
        animator.setDuration(millis);
        return this;
    }

    public void start() {
        animator.start();
    }
}
