/*
 * Loads one typeface from the app's assets on first use and hands out a single shared instance, so
 * the font file is read once, not once per caller.
 */
package by.brivenix.terraanimals.presentation.common.data;

import android.graphics.Typeface;

import by.brivenix.terraanimals.App;

public class Fonts {

    private static volatile Fonts sInstance;

    private Typeface bernhcFont;

    private Fonts() {
        bernhcFont = Typeface.createFromAsset(App.get().getAssets(), "fonts/BERNHC.TTF");
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * the instance exists, and the second check inside the lock stops two threads from both
     * constructing it.
     */
    public static Fonts get() {
        if (sInstance == null) {
            synchronized (Fonts.class) {
                if (sInstance == null) {
                    sInstance = new Fonts();
                }
            }
        }
        return sInstance;
    }

    public Typeface getBernhcFont() {
        return bernhcFont;
    }
}
