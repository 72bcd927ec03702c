/*
 * Text view that, when inflated from XML outside the layout editor, loads the font file named by
 * its custom styleable attribute from the app assets and applies it as the typeface.
 */
package com.lorvolin.e1.pars.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvolin.e1.pars.R;

public class TypefacedTextView extends AppCompatTextView {

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // do not attempt to load assets in the visual editor
        if (isInEditMode()) {
            return;
        }

        TypedArray customFont = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        // A null value means no font attribute was given, so the default typeface stays.
        String font = customFont.getString(0);
        customFont.recycle();

        if (font != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        }
    }
}
