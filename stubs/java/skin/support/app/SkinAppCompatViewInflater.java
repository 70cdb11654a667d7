// Stand-in for skin-support-appcompat's SkinAppCompatViewInflater: gives the skinnable widgets for the plain tag names.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatEditText;
import skin.support.widget.SkinCompatRelativeLayout;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "EditText":
                return new SkinCompatEditText(context, attrs);
            case "RelativeLayout":
                return new SkinCompatRelativeLayout(context, attrs);
            // Only these two tags are mapped. skin-support-appcompat gives skinnable widgets for
            // many more, such as TextView, Button and ImageView.
            default:
                return null;
        }
    }
}
