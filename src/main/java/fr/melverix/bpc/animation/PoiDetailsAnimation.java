/*
 * A translate animation that carries one extra flag saying whether it moves up; the flag is only
 * stored and read back here and does not change the motion itself.
 */
package fr.melverix.bpc.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

public class PoiDetailsAnimation extends TranslateAnimation {

    /**
     * Defaults to false until setIsUpAnimation is called.
     */
    private boolean mIsUpAnimation;

    public PoiDetailsAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiDetailsAnimation(int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    public boolean isIsUpAnimation() {
        return mIsUpAnimation;
    }

    public void setIsUpAnimation(boolean isUpAnimation) {
        mIsUpAnimation = isUpAnimation;
    }
}
