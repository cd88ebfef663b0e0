package com.romainpiel.shimmer;

/**
 * Views Shimmer can animate. isSetUp and the setup callback let it wait until the view is ready.
 */
public interface ShimmerViewBase {

    // Animated by Shimmer as the "gradientX" property
    public void setGradientX(float gradientX);

    public void setShimmering(boolean isShimmering);

    public boolean isSetUp();

    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);
}
