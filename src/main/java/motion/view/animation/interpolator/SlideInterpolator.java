package motion.view.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Decelerating curve for a view sliding in: fast at first, slowing to rest at its place.
 */
public class SlideInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
