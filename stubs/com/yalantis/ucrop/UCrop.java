// Stand-in for com.yalantis.ucrop.UCrop: starts UCropActivity to crop an image to an aspect ratio and a maximum size.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    /**
     * These extra names differ from uCrop's own keys, so only this stub's activity reads them.
     */
    static final String INPUT = "ucrop.input", OUTPUT = "ucrop.output", ASPECT = "ucrop.aspect", MAX = "ucrop.max";
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(INPUT, source).putExtra(OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(ASPECT, new float[]{x, y});
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(MAX, new int[]{width, height});
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(OUTPUT);
    }
}
