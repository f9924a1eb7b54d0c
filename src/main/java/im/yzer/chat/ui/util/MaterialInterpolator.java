package im.yzer.chat.ui.util;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The material design standard easing curve.
 */
public class MaterialInterpolator extends FastOutSlowInInterpolator {

    private static final MaterialInterpolator INSTANCE = new MaterialInterpolator();

    public static MaterialInterpolator getInstance() {
        return INSTANCE;
    }
}
