// Stand-in for skin-support-appcompat's SkinAppCompatDelegateImpl: an AppCompat delegate that inflates through the skin inflaters and re-skins the activity's views when the skin changes.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinLayoutInflater;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, SkinAppCompatDelegateImpl> DELEGATES = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        SkinCompatManager.getInstance().addObserver(new ActivityObserver(activity));
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            SkinAppCompatDelegateImpl delegate = DELEGATES.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            return delegate;
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        for (SkinLayoutInflater inflater : SkinCompatManager.getInstance().getInflaters()) {
            View view = inflater.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.createView(parent, name, context, attrs);
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }

    private static final class ActivityObserver implements SkinObserver {
        private final WeakReference<Activity> activity;

        ActivityObserver(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void updateSkin(SkinObservable observable, Object o) {
            Activity a = activity.get();
            if (a == null || a.isDestroyed()) {
                observable.deleteObserver(this);
                return;
            }
            if (a.getWindow() != null && a.getWindow().peekDecorView() != null) {
                applySkin(a.getWindow().getDecorView());
            }
        }
    }
}
