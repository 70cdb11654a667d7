// Stand-in for the skin-support widget inflater the app registers (skinwidget.SkinWidgetInflater): no extra views here.
package skinwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinWidgetInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
