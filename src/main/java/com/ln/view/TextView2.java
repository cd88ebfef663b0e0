/*
 * A TextView that loads Roboto Medium from assets in every constructor, so instances created in
 * code or inflated from XML share the font.
 */
package com.ln.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextView2 extends android.widget.TextView {

    public TextView2(Context context) {
        super(context);
        setType(context);
    }

    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }
    /**
     * Creates a new Typeface from the asset file for each instance.
     */
    private void setType(Context context) {
        // Set the default typeface to Roboto Medium
        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        setTypeface(roboto);
    }

}
