package com.zalvevia.jokeapp.model;

/**
 * Geometry of a meme's captions.
 */
public class MemeConfig {

    /** A point on the meme's canvas, in pixels. */
    public static class Point {
        /**
         * Floats, so a centred position can fall on a half pixel.
         */
        public final float x;
        public final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
