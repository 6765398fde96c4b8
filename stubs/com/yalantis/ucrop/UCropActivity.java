// Stand-in for uCrop's crop screen: crops the centre of the image to the aspect ratio, scales it down to the maximum size and writes the output file.
package com.yalantis.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crops at once with no screen, where uCrop lets the user pick the crop.
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(UCrop.OUTPUT);
        float[] aspect = getIntent().getFloatArrayExtra(UCrop.ASPECT);
        int[] max = getIntent().getIntArrayExtra(UCrop.MAX);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.INPUT))) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int width = image.getWidth(), height = image.getHeight();
            if (aspect != null && aspect[0] > 0 && aspect[1] > 0) {
                width = Math.min(width, Math.round(height * aspect[0] / aspect[1]));
                height = Math.min(height, Math.round(width * aspect[1] / aspect[0]));
            }
            Bitmap crop = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            float scale = max == null ? 1 : Math.min(1f, Math.min((float) max[0] / width, (float) max[1] / height));
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                crop.compress(output.getPath().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            // uCrop reports failure as RESULT_ERROR with an error extra; here it is
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
