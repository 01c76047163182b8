/*
 * Holds one selectable option: a fixed value, a display label and an icon resource id, plus an
 * enabled flag that can change later. The two-argument constructor stores -1 as the icon, and
 * callers test that to mean "no icon".
 */
package tv.syvonex.coaching.ui.createEvent.custom.single_selector;

public abstract class SelectorItem<T> {
    public final String label;
    public final T value;
    public final int iconResId;
    private boolean enabled = true;


    public SelectorItem(T value, String label) {
        this(value, label, -1);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SelectorItem(T value, String label, int iconResId) {
        this.label = label;
        this.value = value;
        this.iconResId = iconResId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
