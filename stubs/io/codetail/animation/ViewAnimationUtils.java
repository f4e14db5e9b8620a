// Stand-in for CircularReveal's ViewAnimationUtils (io.codetail): the platform's circular reveal.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * A reveal (or hide, when endRadius &lt; startRadius) of view, centred at (centerX, centerY).
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
