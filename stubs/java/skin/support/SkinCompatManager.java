// Stand-in for skin-support's SkinCompatManager (skin.support:skin-support): inflaters, loader strategies and skin observers.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObservable;

public class SkinCompatManager extends SkinObservable {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    /**
     * skin-support also has assets and prefixed built-in loader strategies, and this stub neither
     * defines nor registers them.
     */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static volatile SkinCompatManager instance;

    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final SparseArray<SkinLoaderStrategy> strategies = new SparseArray<>();

    /**
     * Loads a skin by name: the name is returned when it was loaded, null otherwise. The built-in
     * strategy takes each resource named X from the app's own resource named X_skinName, where one
     * exists.
     */
    public interface SkinLoaderStrategy {
        String loadSkinInBackground(Context context, String skinName);

        /** The resource that stands for resId under the loaded skin, or resId itself. */
        int getTargetResId(Context context, int resId);
    }

    private SkinCompatManager() {
        strategies.put(SKIN_LOADER_STRATEGY_NONE, new NamedStrategy(SKIN_LOADER_STRATEGY_NONE));
        strategies.put(SKIN_LOADER_STRATEGY_BUILD_IN, new NamedStrategy(SKIN_LOADER_STRATEGY_BUILD_IN));
    }

    /**
     * This creates the manager on first use. In skin-support it exists only after init or
     * withoutActivity has run.
     */
    public static SkinCompatManager getInstance() {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager();
                }
            }
        }
        return instance;
    }

    /**
     * The application is ignored here. skin-support's withoutActivity initializes the manager with
     * it and registers activity lifecycle callbacks so that plain activities get skinned.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        return getInstance();
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        if (inflater != null) {
            inflaters.add(inflater);
        }
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return Collections.unmodifiableList(inflaters);
    }

    public SparseArray<SkinLoaderStrategy> getStrategies() {
        return strategies;
    }

    private static final class NamedStrategy implements SkinLoaderStrategy {
        private final int type;
        private String skinName = "";

        NamedStrategy(int type) {
            this.type = type;
        }

        @Override
        public String loadSkinInBackground(Context context, String skinName) {
            this.skinName = type == SKIN_LOADER_STRATEGY_NONE || skinName == null ? "" : skinName;
            SkinCompatResources.getInstance().reset(this);
            return this.skinName;
        }

        @Override
        public int getTargetResId(Context context, int resId) {
            if (skinName.isEmpty()) {
                return resId;
            }
            try {
                String name = context.getResources().getResourceEntryName(resId);
                String typeName = context.getResources().getResourceTypeName(resId);
                int target = context.getResources().getIdentifier(
                        name + "_" + skinName, typeName, context.getPackageName());
                return target != 0 ? target : resId;
            } catch (Exception e) {
                return resId;
            }
        }
    }
}
