package com.zalvevia.jokeapp.model;

/**
 * A meme layout offered for an image: 0 captions drawn on the image, 1 top and bottom captions
 * around it, 2 one caption above it, 3 the plain image.
 */
public class Template {
    /**
     * number is taken as given; the layouts listed above are 0 to 3.
     */
    private final int number;
    private final String image;
    private final String title;

    public Template(int number, String image, String title) {
        this.number = number;
        this.image = image;
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    /** Path of the picked image. */
    public String getImage() {
        return image;
    }
}
