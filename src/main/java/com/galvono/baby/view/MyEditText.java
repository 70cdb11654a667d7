/*
 * EditText with skin support that turns off the locale-preferred minimum line height in every
 * constructor when running on API level VANILLA_ICE_CREAM or higher.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatEditText;

public class MyEditText extends SkinCompatEditText {

    public MyEditText(Context context) {
        super(context);
        disableLocaleLineHeight();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableLocaleLineHeight();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableLocaleLineHeight();
    }

    void disableLocaleLineHeight() {
        // The setter exists only from that API level on, so older releases skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setLocalePreferredLineHeightForMinimumUsed(false);
        }
    }
}
