package com.zalvevia.jokeapp.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/**
 * What the meme editor draws: the image and its top and bottom captions.
 */
public class MemeEditorElements {
    private final List<EditorCaption> captions;
    private final ImageMain imageMain;

    /** Without captions, an empty top and bottom caption are made. */
    public MemeEditorElements(List<EditorCaption> captions, ImageMain imageMain) {
        // Index 0 is always the top caption and 1 the bottom. A list passed in must keep that
        // order and hold at least two, or the getters below fail. The default list is fixed-size:
        // captions can be edited but not added or removed.
        this.captions = captions != null ? captions : Arrays.asList(new EditorCaption(true), new EditorCaption(false));
        this.imageMain = imageMain;
    }

    public EditorCaption getCaptionTop() {
        return captions.get(0);
    }

    public EditorCaption getCaptionBottom() {
        return captions.get(1);
    }

    public Iterable<EditorCaption> getCaptions() {
        return captions;
    }

    public ImageMain getImageMain() {
        return imageMain;
    }

    /** The image under the captions, from a file. */
    public static class ImageMain {
        private final String path;
        /**
         * Null until set.
         */
        private Bitmap displayImage;

        public ImageMain(String path) {
            this.path = path;
        }

        public Bitmap getDisplayImage() {
            return displayImage;
        }

        public void setDisplayImage(Bitmap displayImage) {
            this.displayImage = displayImage;
        }
    }

    /** White capitals with a black outline, centred at the top or bottom of the image. */
    public static class EditorCaption {
        private final boolean top;
        private String text = "";
        private int fontSize;

        public EditorCaption(boolean top) {
            this.top = top;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        /**
         * Style is the same for every caption and not stored.
         */
        public boolean isAllCaps() {
            return true;
        }

        public int getTextColor() {
            return Color.WHITE;
        }

        public int getBorderColor() {
            return Color.BLACK;
        }

        /** Top left of a textWidth x textHeight block, centred across, a twentieth of the height from its edge. */
        public MemeConfig.Point getPositionInCanvas(int bitmapWidth, int bitmapHeight, int textWidth, int textHeight) {
            // For a 400 by 600 bitmap and a 200 by 40 block: margin 30, x 100, and y 30 at the top
            // or 600 - 40 - 30 = 530 at the bottom. A block wider than the bitmap gets a negative
            // x.
            float margin = bitmapHeight / 20f;
            return new MemeConfig.Point((bitmapWidth - textWidth) / 2f, top ? margin : bitmapHeight - textHeight - margin);
        }
    }
}
