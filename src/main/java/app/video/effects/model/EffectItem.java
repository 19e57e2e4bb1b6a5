/*
 * Plain holder that FilterAdapter draws. selected starts false and changes only through
 * setSelected; the name never changes.
 */
package app.video.effects.model;

/**
 * One entry of an effect list: its name, and whether it is the chosen one.
 */
public class EffectItem {
    private final String name;
    private boolean selected;

    public EffectItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
