package com.ln.lockscreenslider;

public class ThemeData {

    /**
     * Index order is theme order. Applying theme i stores backgrounds[i] as "background", so index
     * 3 stores a4.
     */
    public static final int[] backgrounds = {
            R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
            R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10,
            R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14
    };

    // Previews of the same themes, as the image loader reads them
    public static final String[] imageUris = new String[backgrounds.length];

    static {
        for (int i = 0; i < backgrounds.length; i++) {
            imageUris[i] = "drawable://" + backgrounds[i];
        }
    }
}
