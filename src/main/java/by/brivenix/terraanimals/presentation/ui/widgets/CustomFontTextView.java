/*
 * Auto-resizing text view that applies the typeface from Fonts.getBernhcFont when it is built.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.common.data.Fonts;

import com.lb.auto_fit_textview.AutoResizeTextView;

public class CustomFontTextView extends AutoResizeTextView {

    public CustomFontTextView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the font is applied
        // however the view is created.
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFonts(context, attrs);
    }

    private void setupFonts(Context context, AttributeSet attrs) {
        // Reads the GameFrameLayout styleable; attrs is null for views built in code.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GameFrameLayout);
        try {
            int fontType = attributes.getInt(0, -1);
            Fonts fonts = Fonts.get();
            // Every value, including the -1 returned when the attribute is missing, falls through
            // to getBernhcFont.
            switch (fontType) {
                case 0:
                default:
                    setTypeface(fonts.getBernhcFont());
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if setTypeface throws.
            attributes.recycle();
        }
    }
}
