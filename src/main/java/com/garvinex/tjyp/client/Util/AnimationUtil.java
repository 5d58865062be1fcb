/*
 * Static factories for view animations, each returning a new instance with the given duration in
 * milliseconds. The translations move by whole parent widths or heights, since every coordinate is
 * RELATIVE_TO_PARENT, and use an accelerating interpolator so motion speeds up toward the end. A
 * separate factory fades a view from opaque to transparent.
 */
package com.garvinex.tjyp.client.Util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static Animation inFromRightAnimation(int time) {

        // X runs from +1.0 parent width, just off the right edge, to 0, its laid-out position.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(time);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;

    }

    public static Animation outToLeftAnimation(int time) {
        // X runs from 0 to -1.0 parent width, so the view ends fully past the left edge.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(time);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    public static Animation inFromLeftAnimation(int time) {
        // X runs from -1.0 parent width, off the left edge, back to 0.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(time);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    public static Animation outToRightAnimation(int time) {
        // X runs from 0 to +1.0 parent width, leaving past the right edge.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(time);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    public static Animation inFromTopAnimation(int time) {
        // Y runs from -1.0 parent height, above the parent, down to 0.
        Animation inFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromTop.setDuration(time);
        inFromTop.setInterpolator(new AccelerateInterpolator());
        return inFromTop;
    }

    public static Animation outFromBottomAnimation(int time) {
        // All four values are zero (-0.0f equals 0.0f), so the view stays in place for the whole
        // duration.
        Animation outFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.0f);
        outFromBottom.setDuration(time);
        outFromBottom.setInterpolator(new AccelerateInterpolator());
        return outFromBottom;
    }

    public static Animation disappearInTime(int time) {
        // Alpha goes from 1 (opaque) to 0 (transparent); no interpolator is set here.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(time);
        return animation;
    }
}
