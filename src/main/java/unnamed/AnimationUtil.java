/*
 * Factory helpers that build Android view animations, each with its duration already set, so a
 * caller only has to start it on a view. Translation offsets and rotation pivots are given as
 * fractions of the animated view's own size, not as pixels.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        // Each value is a multiple of the view's own width or height: fromX 0 and toX 1 slides the
        // view right by exactly one full width.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
    
    public static Animation createAlphaAnimation(float fromAlpha, float toAlpha, long duration) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        return animation;
    }
    
    public static Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        // This constructor has no pivot arguments, so the view scales about its top-left corner; a
        // factor of 1 leaves its size unchanged.
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        return animation;        
    }
    
    /**
     * Pivots are fractions of the view's size, so pivotX 0.5 and pivotY 0.5 turn the view about
     * its own centre.
     */
    public static Animation createRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, long duration) {
        Animation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(duration);
        return animation;
    }
    
    public static Animation createCustomAnimation(float fromDegrees, float toDegrees,
            float centerX, float centerY, long duration) {
        // The four values are passed to Rotate3dAnimation unchanged; only the duration is applied
        // here.
        Animation animation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY);
        animation.setDuration(duration);
        return animation;
    }
}
