/*
 * Holds the shimmer state for a view that shares its Paint: the colors, a LinearGradient, a matrix
 * and translateX. start builds the gradient from the view's current width and fires the setup
 * callback the first time only. updateMatrix installs or removes the shader depending on
 * shimmerEnabled, then shifts the gradient by twice translateX. setTranslateX, which the shimmer
 * animation drives, invalidates the view so the next draw uses the new offset.
 */
package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ln.lockscreenslider.R;

public class ShimmerViewHelper {

    private View view;
    private Paint paint;

    private Matrix gradientMatrix;
    private LinearGradient gradient;
    private float translateX;

    private int primaryColor;
    private int reflectColor;
    private boolean shimmerEnabled;
    private boolean started;
    private AnimationSetupCallback callback;

    public ShimmerViewHelper(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;

        readAttributes(attrs);
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
        // Invalidates the view so the next draw picks up the new offset.
        view.invalidate();
    }

    public void setShimmerEnabled(boolean enabled) {
        shimmerEnabled = enabled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setAnimationSetupCallback(AnimationSetupCallback callback) {
        this.callback = callback;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;

        // The gradient is rebuilt only after start; before that the color is stored for the first
        // build.
        if (started) {
            updateGradient();
        }
    }

    public int getReflectColor() {
        return reflectColor;
    }

    public void setReflectColor(int reflectColor) {
        this.reflectColor = reflectColor;

        if (started) {
            updateGradient();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // White is the default when there are no attributes or the reflection color is not set.
        reflectColor = Color.WHITE;

        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            if (a != null) {
                try {
                    reflectColor = a.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // The finally block recycles the TypedArray whether or not reading succeeded.
                    a.recycle();
                }
            }
        }

        gradientMatrix = new Matrix();
    }

    private void updateGradient() {

        float translateX, width;
        // The gradient spans from -width to 0, so with no shift it lies wholly left of the view.
        // For a width of 200, the reflect peak sits at -100, and CLAMP extends the primary color
        // beyond both ends.
        width = view.getWidth();
        translateX = -width;

        gradient = new LinearGradient(
                translateX,
                0,
                0,
                0,
                new int[] { primaryColor, reflectColor, primaryColor },
                new float[] { 0, 0.5f, 1 },
                Shader.TileMode.CLAMP);

        paint.setShader(gradient);
    }

    /**
     * The gradient is rebuilt on every call, but the flag and callback take effect only on the
     * first call.
     */
    protected void start() {
        updateGradient();

        if (!started) {
            started = true;

            if (callback != null) {
                callback.onSetup(view);
            }
        }
    }

    public void updateMatrix() {
        // When disabled, the shader is removed and the text draws in the paint's plain color.
        if (!shimmerEnabled) {
            paint.setShader(null);
            return;
        }
        // Restores the gradient if an earlier disabled pass removed it.
        if (paint.getShader() == null) {
            paint.setShader(gradient);
        }


        // Doubling lets the band cross the whole view. For a width of 200, translateX 100 shifts
        // by 200 and puts the peak at 100, in the middle. translateX 200 moves the band to
        // 200..400, fully past the right edge.
        gradientMatrix.setTranslate(2 * translateX, 0);
        gradient.setLocalMatrix(gradientMatrix);
    }

    public static interface AnimationSetupCallback {
        public void onSetup(View view);
    }

}
