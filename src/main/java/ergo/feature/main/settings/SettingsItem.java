/*
 * Immutable row model for the settings block, built only through the create factories, which fill
 * in defaults for the shorter forms. SettingsFragment fills it from settings and permission state.
 */
package ergo.feature.main.settings;

public class SettingsItem {

    private String text;
    private boolean on;
    private boolean visible;
    private boolean toggle;
    /**
     * Opacity for the row; the factories default it to 1 when not given.
     */
    private float alpha;

    private SettingsItem() {

    }

    public String getText() {
        return text;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isToggle() {
        return toggle;
    }

    public float getAlpha() {
        return alpha;
    }

    public static SettingsItem create(String text, boolean on, boolean visible, boolean toggle, float alpha) {
        SettingsItem settingsItem = new SettingsItem();
        settingsItem.text = text;
        settingsItem.on = on;
        settingsItem.visible = visible;
        settingsItem.toggle = toggle;
        settingsItem.alpha = alpha;
        return settingsItem;
    }

    /**
     * Defaults alpha to 1, fully opaque.
     */
    public static SettingsItem create(String text, boolean on, boolean visible, boolean toggle) {
        return create(text, on, visible, toggle, 1F);
    }

    /**
     * Defaults to a toggle row at full alpha.
     */
    public static SettingsItem create(String text, boolean on, boolean visible) {
        return create(text, on, visible, true);
    }

}
