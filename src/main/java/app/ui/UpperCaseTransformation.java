/*
 * A TextView transformation that shows text upper-cased in the context's locale while leaving the
 * underlying text unchanged.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

/**
 * TextView全部大写
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class UpperCaseTransformation implements TransformationMethod {

    /**
     * Captured once in the constructor, so a later locale change is not reflected in this
     * instance.
     */
    private Locale locale;

    public UpperCaseTransformation(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Null stays null; toString drops any spans, so styled text is shown plain.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        //do nothing
    }
}
