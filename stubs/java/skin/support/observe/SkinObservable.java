// Stand-in for skin-support's SkinObservable (skin.support:skin-support): keeps observers and notifies them.
package skin.support.observe;

import java.util.ArrayList;
import java.util.List;

public class SkinObservable {
    private final List<SkinObserver> observers = new ArrayList<>();

    public synchronized void addObserver(SkinObserver o) {
        // Null is ignored here; skin-support throws NullPointerException for it.
        if (o != null && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void deleteObserver(SkinObserver o) {
        observers.remove(o);
    }

    public void notifyUpdateSkin() {
        notifyUpdateSkin(null);
    }

    public void notifyUpdateSkin(Object arg) {
        SkinObserver[] copy;
        synchronized (this) {
            copy = observers.toArray(new SkinObserver[0]);
        }
        for (int i = copy.length - 1; i >= 0; i--) {
            copy[i].updateSkin(this, arg);
        }
    }
}
