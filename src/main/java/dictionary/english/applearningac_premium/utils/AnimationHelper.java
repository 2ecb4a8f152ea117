/*
 * Loads an animation resource and restarts it on a view, first clearing any animation still
 * running there so the new one begins from its start.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper
{

    public  void playAnimation(Context context, View targetview, int animationId)
    {
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        animation.reset();
        targetview.clearAnimation();
        targetview.startAnimation(animation);
    }
}
