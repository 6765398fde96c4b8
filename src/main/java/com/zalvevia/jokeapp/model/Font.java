package com.zalvevia.jokeapp.model;

/**
 * A font offered for captions, by name; selected marks the one picked.
 */
public class Font {
    /**
     * Only selected can change after construction; the font name is fixed.
     */
    private boolean selected;
    private final String font;

    public Font(boolean selected, String font) {
        this.selected = selected;
        this.font = font;
    }

    public String getFont() {
        return font;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
