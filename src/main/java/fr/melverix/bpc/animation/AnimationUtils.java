package fr.melverix.bpc.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the slides of the panels. Each slide moves the view from one margin to another; when it
 * ends the view is given the end margin, so it stays where the slide left it, and the listener is
 * told of each step with the same animation object.
 */
public class AnimationUtils {

    /**
     * Slides the view sideways from a left margin of fromMargin to toMargin. The right margin
     * follows, so a full-width view keeps its width.
     */
    public static TranslateAnimation makeAnimationLeftMargin(final View view, int fromMargin, final int toMargin,
                                                             Context context, AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(0, toMargin - fromMargin, 0, 0);
        animation.setAnimationListener(bridge(listener, new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = toMargin;
                params.rightMargin = -toMargin;
                view.setLayoutParams(params);
            }
        }));
        return animation;
    }

    /**
     * Slides the view up or down from a bottom margin of fromMargin to toMargin.
     */
    public static PoiDetailsAnimation makeAnimationBottomMargin(final View view, int fromMargin, final int toMargin,
                                                                Context context, AnimationListener listener) {
        PoiDetailsAnimation animation = new PoiDetailsAnimation(0, 0, 0, fromMargin - toMargin);
        animation.setAnimationListener(bridge(listener, new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.bottomMargin = toMargin;
                view.setLayoutParams(params);
            }
        }));
        return animation;
    }

    private static Animation.AnimationListener bridge(final AnimationListener listener, final Runnable placeAtEnd) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                placeAtEnd.run();
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                listener.onAnimationRepeat(animation);
            }
        };
    }
}
