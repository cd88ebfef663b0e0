/*
 * TextView that hands its shimmer effect to a ShimmerViewHelper built from its own paint and XML
 * attributes, with the starting text color as the primary color. The interface methods pass the
 * gradient position, the on/off state and the setup callback straight to the helper.
 */
package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView implements ShimmerViewBase {

    private ShimmerViewHelper shimmerViewHelper;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shimmerViewHelper = new ShimmerViewHelper(this, getPaint(), attrs);
        shimmerViewHelper.setPrimaryColor(getCurrentTextColor());
    }

    @Override
    public void setGradientX(float gradientX) {
        shimmerViewHelper.setTranslateX(gradientX);
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        shimmerViewHelper.setShimmerEnabled(isShimmering);
    }

    @Override
    public boolean isSetUp() {
        return shimmerViewHelper.isStarted();
    }

    @Override
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        shimmerViewHelper.setAnimationSetupCallback(callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The helper is started here, once the view has a size, and isSetUp reports whether that
        // has happened.
        super.onSizeChanged(w, h, oldw, oldh);
        shimmerViewHelper.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Updating the matrix before super.onDraw makes the text drawn in this frame use the
        // current gradient position.
        shimmerViewHelper.updateMatrix();
        super.onDraw(canvas);
    }
}
