// Stand-in for skin-support's SkinObserver (skin.support:skin-support).
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
