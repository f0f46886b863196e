/*
 * Declares start, end and repeat callbacks, each receiving the Animation concerned.
 */
package fr.melverix.bpc.animation;

import android.view.animation.Animation;

public interface AnimationListener {
	public void onAnimationStart(Animation animation);
	public void onAnimationEnd(Animation animation);
	public void onAnimationRepeat(Animation animation);
}
