/*
 * Process-wide singleton list of weak references to activities, so registering an activity never
 * keeps it from being garbage-collected.
 */
package registry;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves, without holding them alive.
 */
public class ActivityRegistry {

    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        // Drops cleared references and any earlier entry for the same activity before adding it,
        // so each live activity is listed once.
        activities.removeIf(ref -> ref.get() == null || ref.get() == activity);
        activities.add(new WeakReference<>(activity));
    }
}
