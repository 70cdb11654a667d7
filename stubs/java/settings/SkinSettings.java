// Stand-in for the skin settings the app saves (skin-support's SkinPreference): the chosen skin name and type, kept for the process.
package settings;

public class SkinSettings {
    private static final SkinSettings INSTANCE = new SkinSettings();

    private String skinName = "";
    private int skinType = -1;

    public static SkinSettings getInstance() {
        return INSTANCE;
    }

    public SkinSettings setSkinName(String skinName) {
        this.skinName = skinName;
        return this;
    }

    public SkinSettings setSkinType(int skinType) {
        this.skinType = skinType;
        return this;
    }

    /** Nothing is written to storage: the app applies its theme again at every start. */
    public void save() {
    }
}
