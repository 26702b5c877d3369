/*
 * Plays a one-shot indicator animation on a view, fading and squashing it horizontally to nothing
 * and back while it slides to the given horizontal offset.
 */
package com.dalredex.library.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtils {

    public static void transIndicate(View view, int translationX,long duration){
        // Alpha and scaleX dip to 0 and return to 1 at the midpoint, so the slide happens mostly
        // while the view is hidden.
        ObjectAnimator first=ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha",1f,0F,1f),
                PropertyValuesHolder.ofFloat("translationX",translationX),
                PropertyValuesHolder.ofFloat("scaleX",1f,0,1f));
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.play(first);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
