/*
 * Runs a four-step meme maker: pick a picture from the camera, the gallery or a background screen;
 * choose one of four templates; edit captions, font and size; then preview, share or upload the
 * result. Each picked picture is decoded at a reduced size, turned upright from its EXIF data,
 * saved to a file and offered in every template. Template 0 draws captions onto a copy of the
 * bitmap in renderMeme, while templates 1 and 2 capture a laid-out caption view, and template 3
 * renders the picture with empty captions. The fields currentStep, selectedTemplate,
 * editorElements, fontName and currentBitmap carry state between these steps, and onBackPressed
 * walks the steps in reverse. An upload stores the file, writes a post record and only then
 * charges the configured per-post payment.
 */
package com.zalvevia.jokeapp.ui.create_meme;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.Font;
import com.zalvevia.jokeapp.model.MemeConfig;
import com.zalvevia.jokeapp.model.MemeEditorElements;
import com.zalvevia.jokeapp.model.Popular;
import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.Template;
import com.zalvevia.jokeapp.ui.create_meme.choose.background.BackgroundActivity;
import com.zalvevia.jokeapp.ui.view.CustomStepView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.auth.rpc.ActivityCreateMemeBinding;
import app.auth.rpc.BaseActivity;
import app.auth.rpc.CacheStrategy;
import app.auth.rpc.DataBindingUtil;
import app.auth.rpc.DialogAddCaptionBinding;
import app.auth.rpc.DialogPlus;
import app.auth.rpc.DialogPlusBuilder;
import app.auth.rpc.DialogUtils;
import app.auth.rpc.FontAdapter;
import app.auth.rpc.GlideProvider;
import app.auth.rpc.LoadingDialog;
import app.auth.rpc.MemeActionListener;
import app.auth.rpc.Navigator;
import app.auth.rpc.PopularViewModel;
import app.auth.rpc.TemplateAdapter;
import app.auth.rpc.TemplateClickListener;
import app.auth.rpc.TransactionType;
import app.auth.rpc.ViewHolder;
import androidx.lifecycle.ViewModelProvider;
import kotlin.Unit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * Receives permission results through EasyPermissions.PermissionCallbacks, and receives picked
 * images through onActivityResult using the request codes below.
 */
public class CreateMemeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int RC_CAMERA = 101;
    private static final int RC_IMAGE_FILE = 102;
    private static final int RC_BACKGROUND = 105;

    /**
     * Kept as a field so lambdas and anonymous listeners below can pass the activity without
     * writing CreateMemeActivity.this.
     */
    public final Activity activity = this;
    public ActivityCreateMemeBinding binding;
    public LoadingDialog loadingHelper;
    public PopularViewModel viewModel;
    public MemeEditorElements editorElements;
    /**
     * Holds the four step indicators in order, index 0 for step one, so updateStepIndicator can
     * light indices by position.
     */
    public List<CustomStepView> stepViews;
    /**
     * Set by openCamera before the camera is launched; onActivityResult reads its path afterwards
     * because the capture writes to this file.
     */
    public File cameraImageFile = null;
    /**
     * Remembered across the permission request so that checkPermission, when run again after a
     * grant, still knows whether to open the camera or the document picker.
     */
    public boolean fromCamera = false;
    /**
     * Current step from 1 to 4: 1 choose a source, 2 choose a template, 3 edit, 4 preview.
     */
    public int currentStep = 1;
    /**
     * Caption size for template 0, applied to both the top and the bottom caption in
     * editorElements; each min equals its starting value, so resetting to the min restores the
     * start.
     */
    public int captionFontSize = 12;
    private final int minCaptionFontSize = 12;
    private final int maxCaptionFontSize = 30;
    /**
     * Text size of the top caption view of template 1, changed apart from the bottom caption size.
     */
    public int topCaptionFontSize = 20;
    private final int minTopCaptionFontSize = 20;
    private final int maxTopCaptionFontSize = 30;
    public int bottomCaptionFontSize = 14;
    private final int minBottomCaptionFontSize = 14;
    private final int maxBottomCaptionFontSize = 30;
    /**
     * Text size of the single caption view of template 2.
     */
    public int singleCaptionFontSize = 12;
    private final int minSingleCaptionFontSize = 12;
    private final int maxSingleCaptionFontSize = 30;
    /**
     * Template numbers used throughout: 0 draws captions on the image, 1 uses top and bottom
     * caption views, 2 uses one caption above the image, 3 keeps the image without captions.
     */
    public Template selectedTemplate;
    /**
     * Latest rendered or captured bitmap; it is what share and upload save, and refreshPreview
     * recycles it before replacing it.
     */
    public Bitmap currentBitmap;
    /**
     * Base name of a .ttf file under /system/fonts; renderMeme builds its typeface path from it
     * and the caption views get it through Navigator.applyFont.
     */
    public String fontName = "";
    public final List<Font> fonts = new ArrayList<>();
    /**
     * Set when a meme is generated and passed to every Navigator.saveMeme call for that meme.
     */
    public long startTimeMillis = 0;

    /**
     * Decodes the file in two passes, one for its size and one for its pixels, then reads its EXIF
     * orientation in a third open and rotates the bitmap upright. For a 4000x3000 photo the ratios
     * are round(3000/1024)=3 and round(4000/1024)=4, so the smaller, 3, is the sample size;
     * 12,000,000/9 is under the 2,097,152 pixel cap, so it stays 3.
     */
    public static Bitmap loadOrientedBitmap(Context context, File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read in this pass, so no pixel memory is allocated for a large
        // photo.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(Uri.fromFile(imageFile));
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Pictures up to 1024 on both sides are decoded at full size with a sample size of 1.
        if (height > 1024 || width > 1024) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / 1024);
            final int widthRatio = Math.round((float) width / 1024);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // An image with a strange aspect ratio, such as a panorama, may still
            // have too many pixels, so the total pixel count is checked as well.

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = 1024 * 1024 * 2;

            // Panorama example: 8000x1000 gives ratios 1 and 8, so the sample size starts at 1;
            // 8,000,000 pixels exceed the cap, so it rises to 2, where 8,000,000/4 = 2,000,000
            // fits under 2,097,152.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        options.inSampleSize = inSampleSize;
        // The bounds flag must be cleared, or this second decode would again return only sizes and
        // a null bitmap.
        options.inJustDecodeBounds = false;
        InputStream pixelStream = context.getContentResolver().openInputStream(Uri.fromFile(imageFile));
        Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
        pixelStream.close();
        Uri selectedImage = Uri.fromFile(imageFile);
        InputStream exifStream = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface exif;
        // Above Marshmallow the EXIF reader is built from the already opened stream; on older
        // versions it reads the file by path instead, and the stream is closed either way.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            exif = new ExifInterface(exifStream);
        } else {
            exif = new ExifInterface(selectedImage.getPath());
        }
        exifStream.close();
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Orientations other than the three rotations fall through unrotated. That includes the
        // default of ORIENTATION_NORMAL and the mirrored values.
        Bitmap rotatedBitmap = null;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateBitmap(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateBitmap(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateBitmap(bitmap, 270);
                break;

            default:
                rotatedBitmap = bitmap;
        }
        return rotatedBitmap;

    }

    /**
     * EasyPermissions calls this method again once every permission asked for with RC_CAMERA is
     * granted, so the camera or gallery action resumes without another tap.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void checkPermission() {
        // Both the camera and the gallery path ask for the same three permissions, so the gallery
        // path also waits for camera access.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (fromCamera) {
                openCamera();
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(intent, RC_IMAGE_FILE);
            }
        } else {
            // The message is shown as the rationale when the user has refused before.
            EasyPermissions.requestPermissions(activity, "This app needs access to your camera and media", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Continuation for the upload chain: an upload that failed with an exception rethrows it,
     * failing the chained task, otherwise the file's download URL is requested. Only a failure
     * carrying an exception stops the chain here.
     */
    public static Task<Uri> continueWithDownloadUrl(StorageReference reference, Task<?> task) throws Exception {
        if (!task.isSuccessful() && task.getException() != null) {
            throw task.getException();
        }
        return reference.getDownloadUrl();
    }

    /**
     * Rotates by the angle around the origin and lets createBitmap size the result to the rotated
     * bounds, so a 90 or 270 degree turn swaps the sides, 1333x1000 becoming 1000x1333.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        source.recycle();
        return rotated;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Send the user to the app settings once a permission is permanently denied
        if (PermissionHelper.newInstance(activity).somePermissionPermanentlyDenied(perms)) {
            new AppSettingsDialog.Builder(activity).build().show();
        }
    }

    /**
     * Builds the view model and loading dialog, loads the font list, sizes the source cards and
     * wires every button. Caption buttons start disabled until a caption is saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_create_meme);
        setupViews();
        viewModel = new ViewModelProvider(this).get(PopularViewModel.class);
        loadingHelper = new LoadingDialog(this);
        loadingHelper.setCancelable(false);
        setCaptionButtonsEnabled(false);
        // Font names come from the .ttf files in the system font directory; if listing throws,
        // four names from string resources are used instead.
        File systemFontsDir = new File("/system/fonts");
        try {
            File[] files = systemFontsDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fontFileName = file.getName();
                    if (fontFileName.endsWith(".ttf")) {
                        // Stops at 20 fonts so the picker stays short.
                        if (fonts.size() < 20) {
                            // Keeps the name without its extension, for example "Roboto-Regular"
                            // from "Roboto-Regular.ttf", since renderMeme adds the extension back.
                            fonts.add(new Font(false, fontFileName.subSequence(0, fontFileName.lastIndexOf(".ttf")).toString()));
                        } else {
                            break;
                        }
                    }
                }
                // The first font found becomes both the marked entry and the current fontName, so
                // the picker and the rendering agree from the start.
                if (fonts.size() > 0) {
                    fonts.set(0, new Font(true, fonts.get(0).getFont()));
                    fontName = fonts.get(0).getFont();
                }
            }
        } catch (Exception e) {
            // First fallback entry is marked selected and matches fontName set below.
            fonts.add(new Font(true, getString(R.string.dosis_regular)));
            fonts.add(new Font(false, getString(R.string.dosis_bold)));
            fonts.add(new Font(false, getString(R.string.dosis_light)));
            fonts.add(new Font(false, getString(R.string.almamono_bold)));
            fontName = getString(R.string.dosis_regular);
            e.printStackTrace();
        }

        // Runs after layout, when the camera card's measured height is known; each of the three
        // cards gets a width equal to that height.
        binding.cameraCard.post(() -> {
            int width = binding.cameraCard.getMeasuredHeight();
            binding.cameraCard.getLayoutParams().width = width;
            binding.galleryCard.getLayoutParams().width = width;
            binding.backgroundCard.getLayoutParams().width = width;
            binding.cameraCard.requestLayout();
            binding.galleryCard.requestLayout();
            binding.backgroundCard.requestLayout();
        });

        // Order must match the step numbers, since updateStepIndicator selects by index.
        stepViews = new ArrayList<>();
        stepViews.add(binding.stepOne);
        stepViews.add(binding.stepTwo);
        stepViews.add(binding.stepThree);
        stepViews.add(binding.stepFour);
        binding.editor.topBottomImage.setOnClickListener(v -> {
        });
        binding.editor.topBottomCaptionView.setOnClickListener(v -> showTopCaptionDialog());
        binding.editor.singleCaption.setOnClickListener(v -> showBottomCaptionDialog());
        binding.editor.fontButton.setOnClickListener(v -> showFontDialog());
        binding.fontButton.setOnClickListener(v -> showFontDialog());
        // Both the option rows and the cards set the source flag before checkPermission, which
        // branches on it.
        binding.cameraOption.setOnClickListener(v -> {
            fromCamera = true;
            checkPermission();
        });
        binding.galleryOption.setOnClickListener(v -> {
            fromCamera = false;
            checkPermission();
        });
        binding.cameraCard.setOnClickListener(v -> {
            fromCamera = true;
            checkPermission();
        });
        binding.galleryCard.setOnClickListener(v -> {
            fromCamera = false;
            checkPermission();
        });
        // The chosen background comes back in onActivityResult under RC_BACKGROUND with its file
        // path in the "PATH" extra.
        binding.backgroundCard.setOnClickListener(v -> {
            Intent intent = new Intent(CreateMemeActivity.this, BackgroundActivity.class);
            startActivityForResult(intent, RC_BACKGROUND);
        });
        binding.editor.memeImage.setOnClickListener(v -> showAddCaptionsDialog());
        binding.editor.generateButton.setOnClickListener(v -> generateMeme());
        binding.generateButton.setOnClickListener(v -> generateMeme());
        // Saves the current bitmap to a Uri and shares it only when storage access is present; a
        // null Uri from saveMeme shares nothing.
        binding.shareButton.setOnClickListener(v -> {
            if (Navigator.hasStorageAccess(activity)) {
                Uri uri = Navigator.saveMeme(currentBitmap, activity, startTimeMillis);
                if (uri != null) {
                    shareImage(uri);
                }
            } else {
                DialogUtils.showPermissionRequiredMessage();
            }
        });
        binding.previewSection.previewBackButton.setOnClickListener(v -> finish());
        binding.closeButton.setOnClickListener(v -> finish());
        // Storage access is checked here and again inside confirmUpload.
        binding.previewSection.previewNextButton.setOnClickListener(v -> {
            if (Navigator.hasStorageAccess(activity)) {
                confirmUpload();
            } else {
                DialogUtils.showPermissionRequiredMessage();
            }
        });
        binding.uploadButton.setOnClickListener(v -> confirmUpload());
        binding.editor.increaseButton.setOnClickListener(v -> increaseFontSize());
        binding.increaseButton.setOnClickListener(v -> increaseFontSize());
        // Shrinks the caption of the current template by one point, down to its minimum, only when
        // the caption holds real text and not its placeholder. For template 0 only the top caption
        // is checked, and the size applies to both captions.
        binding.editor.decreaseButton.setOnClickListener(v -> {
            if (selectedTemplate.getNumber() == 0) {
                if (editorElements.getCaptionTop() != null && !TextUtils.isEmpty(editorElements.getCaptionTop().getText()) && !editorElements.getCaptionTop().getText().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                    // Clamped at the minimum: at 13 the size becomes 12, at 12 it stays 12.
                    captionFontSize = captionFontSize > minCaptionFontSize ? (captionFontSize - 1) : captionFontSize;
                    applyCaptionFontSize();
                }
            } else if (selectedTemplate.getNumber() == 1) {
                // Top and bottom captions of template 1 are checked and shrunk apart from each
                // other, so an empty or placeholder caption keeps its size.
                if (!TextUtils.isEmpty(binding.editor.topCaption.getText().toString().trim()) && !binding.editor.topCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                    topCaptionFontSize = topCaptionFontSize > minTopCaptionFontSize ? (topCaptionFontSize - 1) : topCaptionFontSize;
                    applyTopBottomFontSize();
                }
                if (!TextUtils.isEmpty(binding.editor.bottomCaption.getText().toString().trim()) && !binding.editor.bottomCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
                    bottomCaptionFontSize = bottomCaptionFontSize > minBottomCaptionFontSize ? (bottomCaptionFontSize - 1) : bottomCaptionFontSize;
                    applyTopBottomFontSize();
                }
            } else if (selectedTemplate.getNumber() == 2) {
                if (!TextUtils.isEmpty(binding.editor.singleCaption.getText().toString().trim()) && !binding.editor.singleCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.a_caption_above_the_image))) {
                    singleCaptionFontSize = singleCaptionFontSize > minSingleCaptionFontSize ? (singleCaptionFontSize - 1) : singleCaptionFontSize;
                    applySingleCaptionFontSize();
                }
            }
        });
        // Same handling as the editor's decrease button, bound to the outer decrease button.
        binding.decreaseButton.setOnClickListener(v -> {
            if (selectedTemplate.getNumber() == 0) {
                if (editorElements.getCaptionTop() != null && !TextUtils.isEmpty(editorElements.getCaptionTop().getText()) && !editorElements.getCaptionTop().getText().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                    captionFontSize = captionFontSize > minCaptionFontSize ? (captionFontSize - 1) : captionFontSize;
                    applyCaptionFontSize();
                }
            } else if (selectedTemplate.getNumber() == 1) {
                if (!TextUtils.isEmpty(binding.editor.topCaption.getText().toString().trim()) && !binding.editor.topCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                    topCaptionFontSize = topCaptionFontSize > minTopCaptionFontSize ? (topCaptionFontSize - 1) : topCaptionFontSize;
                    applyTopBottomFontSize();
                }
                if (!TextUtils.isEmpty(binding.editor.bottomCaption.getText().toString().trim()) && !binding.editor.bottomCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
                    bottomCaptionFontSize = bottomCaptionFontSize > minBottomCaptionFontSize ? (bottomCaptionFontSize - 1) : bottomCaptionFontSize;
                    applyTopBottomFontSize();
                }
            } else if (selectedTemplate.getNumber() == 2) {
                if (!TextUtils.isEmpty(binding.editor.singleCaption.getText().toString().trim()) && !binding.editor.singleCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.a_caption_above_the_image))) {
                    singleCaptionFontSize = singleCaptionFontSize > minSingleCaptionFontSize ? (singleCaptionFontSize - 1) : singleCaptionFontSize;
                    applySingleCaptionFontSize();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions needs the raw result to call the callbacks and the
        // @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Launches the camera only when an app can handle the capture intent, asking it to write the
     * full-size photo into a new file from Navigator.
     */
    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                cameraImageFile = Navigator.createImageFile(CreateMemeActivity.this);
            } catch (Exception ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (cameraImageFile != null) {
                // The file is passed as a content Uri from the FileProvider named by the string
                // resource, since the camera app writes to it from another process.
                Uri imageUri = FileProvider.getUriForFile(CreateMemeActivity.this, getString(R.string.file_provider), cameraImageFile);
                //Adding the created file to it
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(takePictureIntent, RC_CAMERA);
            }
        }
    }

    /**
     * Caption dialog for template 0: fills inputs from the current captions, and on save writes
     * both trimmed inputs, which may be empty, back into editorElements and re-renders the
     * preview.
     */
    public final void showAddCaptionsDialog() {
        DialogAddCaptionBinding addCaptionBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_add_caption, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(addCaptionBinding.root);
        dialog.show();

        // Placeholder text is left out of the inputs so the user starts from an empty field
        // instead of editing the hint.
        if (editorElements.getCaptionTop() != null && !TextUtils.isEmpty(editorElements.getCaptionTop().getText()) && !editorElements.getCaptionTop().getText().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
            addCaptionBinding.topCaptionInput.setText(editorElements.getCaptionTop().getText());
        }
        if (editorElements.getCaptionBottom() != null && !TextUtils.isEmpty(editorElements.getCaptionBottom().getText()) && !editorElements.getCaptionBottom().getText().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
            addCaptionBinding.bottomCaptionInput.setText(editorElements.getCaptionBottom().getText());
        }

        addCaptionBinding.saveButton.setOnClickListener(view -> {
            editorElements.getCaptionTop().setText(addCaptionBinding.topCaptionInput.getText().toString().trim());
            editorElements.getCaptionBottom().setText(addCaptionBinding.bottomCaptionInput.getText().toString().trim());
            // Saving a caption is what enables the font and size buttons.
            setCaptionButtonsEnabled(true);
            refreshPreview();
            dialog.dismiss();
        });
        addCaptionBinding.cancelButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Shows the fonts in a two-row horizontal grid; the font is applied only when the check button
     * is pressed, and the dialog cannot be dismissed otherwise.
     */
    public final void showFontDialog() {
        View fontPicker = LayoutInflater.from(activity).inflate(R.layout.dialog_set_font, null, false);
        RecyclerView recyclerView = fontPicker.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));
        FontAdapter adapter = new FontAdapter(activity, fonts);
        recyclerView.setAdapter(adapter);
        // Marks the entry matching fontName, ignoring case, so the grid shows the current choice;
        // with an empty fontName the flags are left as they are.
        if (!TextUtils.isEmpty(fontName)) {
            for (int i = 0; i < fonts.size(); i++) {
                fonts.get(i).setSelected(fontName.equalsIgnoreCase(fonts.get(i).getFont()));
            }
        }
        DialogPlusBuilder fontDialogBuilder = new DialogPlusBuilder(activity);
        fontDialogBuilder.setOnClickListener((dialog, view) -> {
            if (view.getId() == R.id.ivCheck) {
                // Every entry is scanned without breaking, so if several are marked the last one
                // wins.
                for (int i = 0; i < fonts.size(); i++) {
                    if (fonts.get(i).isSelected()) {
                        fontName = fonts.get(i).getFont();
                    }
                }
                // Template 0 must be re-rendered because renderMeme reads fontName; templates 1
                // and 2 set the font on their caption views directly.
                if (selectedTemplate.getNumber() == 0) {
                    refreshPreview();
                } else if (selectedTemplate.getNumber() == 1) {
                    Navigator.applyFont(activity, binding.editor.topCaption, fontName);
                    Navigator.applyFont(activity, binding.editor.bottomCaption, fontName);
                } else if (selectedTemplate.getNumber() == 2) {
                    Navigator.applyFont(activity, binding.editor.singleCaption, fontName);
                }
                dialog.dismiss();
            }
        });
        fontDialogBuilder.setCancelable(false);
        fontDialogBuilder.setContentHolder(new ViewHolder(fontPicker));
        DialogPlus fontDialog = fontDialogBuilder.create();
        fontDialog.show();
    }

    /**
     * Mirror of the decrease handlers: grows the caption of the current template by one point up
     * to 30, only when it holds real text.
     */
    public final void increaseFontSize() {
        if (selectedTemplate.getNumber() == 0) {
            if (editorElements.getCaptionTop() != null && !TextUtils.isEmpty(editorElements.getCaptionTop().getText()) && !editorElements.getCaptionTop().getText().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                // At 29 the size becomes 30; at 30 nothing changes and the preview is not redrawn.
                if (captionFontSize < maxCaptionFontSize) {
                    captionFontSize = captionFontSize + 1;
                    applyCaptionFontSize();
                }
            }
        } else if (selectedTemplate.getNumber() == 1) {
            if (!TextUtils.isEmpty(binding.editor.topCaption.getText().toString().trim()) && !binding.editor.topCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                if (topCaptionFontSize < maxTopCaptionFontSize) {
                    topCaptionFontSize = topCaptionFontSize + 1;
                    applyTopBottomFontSize();
                }
            }
            if (!TextUtils.isEmpty(binding.editor.bottomCaption.getText().toString().trim()) && !binding.editor.bottomCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
                if (bottomCaptionFontSize < maxBottomCaptionFontSize) {
                    bottomCaptionFontSize = bottomCaptionFontSize + 1;
                    applyTopBottomFontSize();
                }
            }
        } else if (selectedTemplate.getNumber() == 2) {
            if (!TextUtils.isEmpty(binding.editor.singleCaption.getText().toString().trim()) && !binding.editor.singleCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.a_caption_above_the_image))) {
                if (singleCaptionFontSize < maxSingleCaptionFontSize) {
                    singleCaptionFontSize = singleCaptionFontSize + 1;
                    applySingleCaptionFontSize();
                }
            }
        }
    }

    /**
     * Receives the end of the upload chain; on success the result is the download URL from
     * continueWithDownloadUrl.
     */
    public void onUploadComplete(Task<?> task) {
        if (task.isSuccessful()) {
            uploadPost((Uri) task.getResult());
        } else {
            if (task.getException() != null) {
                task.getException().printStackTrace();
                DialogUtils.showError(task.getException().getMessage());
            }
            // On failure the loading dialog is closed here, while on success uploadPost closes it
            // once the post is written.
            loadingHelper.dismiss();
        }
    }

    /**
     * Writes a post record pointing at the uploaded image for the signed-in user, then disables
     * upload and charges for the post.
     */
    public final void uploadPost(Uri uri) {
        // A new document reference is made only to take its generated ID, so the stored post
        // carries the same ID as its document.
        String postId = MyApp.postCollection.document().getId();
        Post post = new Post(postId, String.valueOf(uri), MyApp.auth.getCurrentUser().getUid(), false, 0L, new ArrayList<>(), false);
        MyApp.postCollection.document(postId).set(post).addOnSuccessListener(aVoid -> {
            loadingHelper.dismiss();
            loadingHelper.setMessage("");
            DialogUtils.showSuccessMessage(R.string.msg_post_upload);
            setNextButtonEnabled(false);
            // The payment is sent only after the post record is written successfully.
            chargePost();
        }).addOnFailureListener(e -> {
            loadingHelper.dismiss();
            DialogUtils.showError(e.getMessage());
        });
    }

    /**
     * Moves to the preview step and builds the final bitmap for the current template, storing it
     * in currentBitmap for share and upload.
     */
    public final void generateMeme() {
        // This timestamp is what share and upload pass to saveMeme for the generated meme.
        startTimeMillis = System.currentTimeMillis();
        setNextButtonEnabled(true);
        currentStep = 4;
        // Step 4 selects all four indicators: indices 0 through 3.
        updateStepIndicator(currentStep - 1);
        binding.editorLayout.setVisibility(View.GONE);
        binding.previewLayout.setVisibility(View.VISIBLE);
        binding.previewSection.previewImage.setImageBitmap(null);
        // Template 3 renders with both captions emptied, so the picture comes out with no visible
        // text.
        if (selectedTemplate.getNumber() == 3) {
            editorElements.getCaptionTop().setText("");
            editorElements.getCaptionBottom().setText("");
            Bitmap bitmap = renderMeme(editorElements);
            GlideProvider.with(activity).load(bitmap).diskCacheStrategy(CacheStrategy.ALL).skipMemoryCache(true).into(binding.previewSection.previewImage);
            currentBitmap = bitmap;
        } else if (selectedTemplate.getNumber() == 0) {
            // Placeholder captions are cleared so they are not drawn into the final meme;
            // onBackPressed restores them if the user goes back.
            if (editorElements.getCaptionTop().getText().trim().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                editorElements.getCaptionTop().setText("");
            }
            if (editorElements.getCaptionBottom().getText().trim().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
                editorElements.getCaptionBottom().setText("");
            }
            Bitmap bitmap = renderMeme(editorElements);
            GlideProvider.with(activity).load(bitmap).diskCacheStrategy(CacheStrategy.ALL).skipMemoryCache(true).into(binding.previewSection.previewImage);
            currentBitmap = bitmap;
        } else if (selectedTemplate.getNumber() == 1) {
            if (binding.editor.topCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
                binding.editor.topCaption.setText("");
            }
            if (binding.editor.bottomCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
                binding.editor.bottomCaption.setText("");
            }
            // Templates 1 and 2 are turned into bitmaps by capturing their laid-out views,
            // captions included.
            Bitmap bitmap = Navigator.captureView(binding.editor.topBottomCaptionView);
            GlideProvider.with(activity).load(bitmap).diskCacheStrategy(CacheStrategy.ALL).skipMemoryCache(true).into(binding.previewSection.previewImage);
            currentBitmap = bitmap;
        } else if (selectedTemplate.getNumber() == 2) {
            if (binding.editor.singleCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.a_caption_above_the_image))) {
                binding.editor.singleCaption.setText("");
            }
            Bitmap bitmap = Navigator.captureView(binding.editor.singleCaptionContainer);
            GlideProvider.with(activity).load(bitmap).diskCacheStrategy(CacheStrategy.ALL).skipMemoryCache(true).into(binding.previewSection.previewImage);
            currentBitmap = bitmap;
        }
    }

    /**
     * Both template 0 captions share one size; the preview is re-rendered since the text is drawn
     * into the bitmap.
     */
    public final void applyCaptionFontSize() {
        editorElements.getCaptionTop().setFontSize(captionFontSize);
        editorElements.getCaptionBottom().setFontSize(captionFontSize);
        refreshPreview();
    }

    /**
     * Template 2's caption is a view, so changing its text size is enough and no re-render is
     * needed.
     */
    public final void applySingleCaptionFontSize() {
        binding.editor.singleCaption.setTextSize(singleCaptionFontSize);
    }

    /**
     * Besides enabling, the upload button switches to a lighter background when disabled, so it
     * looks inactive after a finished upload.
     */
    public final void setNextButtonEnabled(boolean enabled) {
        binding.uploadButton.setEnabled(enabled);
        if (enabled) {
            binding.uploadButton.setBackgroundResource(R.drawable.btn_background);
        } else {
            binding.uploadButton.setBackgroundResource(R.drawable.btn_background_light);
        }
    }

    /**
     * Sets both sizes even when only one caption changed; the other is set to its unchanged value.
     */
    public final void applyTopBottomFontSize() {
        binding.editor.topCaption.setTextSize(topCaptionFontSize);
        binding.editor.bottomCaption.setTextSize(bottomCaptionFontSize);
    }

    /**
     * Re-renders template 0 from editorElements and shows it in the editor image.
     */
    public void refreshPreview() {
        // The view is cleared before the old bitmap is recycled, so it never draws a recycled
        // bitmap.
        binding.editor.memeImage.setImageBitmap(null);
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        Bitmap bitmap = renderMeme(editorElements);
        binding.editor.memeImage.setImageBitmap(bitmap);
        currentBitmap = bitmap;
    }

    /**
     * Asks the view model to send a spend transaction of the configured per-post amount to the
     * configured address, with the two methods below as callbacks.
     */
    public final void chargePost() {
        long payForPost = MyApp.appConstants.getPayForPost();
        viewModel.sendPayment(this, MyApp.appConstants.getDeveloperAddress(), "" + payForPost, TransactionType.SPEND, this::onSendTransactionSuccess, this::onSendTransactionError);
    }

    /**
     * Returns null to satisfy the Unit return type of the Kotlin callback; success needs no action
     * here.
     */
    private Unit onSendTransactionSuccess(String txHash) {
        return null;
    }

    private Unit onSendTransactionError(Throwable throwable) {
        // No dialog is shown when the activity is already finishing.
        if (!isFinishing()) {
            DialogUtils.showThrowable(throwable);
        }
        return null;
    }

    /**
     * Shows a confirm dialog stating the per-post charge; on confirm, the current bitmap is saved,
     * uploaded under a new storage name, and the flow continues in onUploadComplete.
     */
    public final void confirmUpload() {
        if (Navigator.hasStorageAccess(activity)) {
            String message = getString(R.string.lbl_post_upload_info, "" + MyApp.appConstants.getPayForPost());
            DialogUtils.showConfirmDialog(activity, getString(R.string.ttl_post_upload_info), message, getString(R.string.lbl_continue), getString(R.string.lbl_cancel), new MemeActionListener() {
                @Override
                public void onMessage(@NonNull String txt) {
                    MemeActionListener.super.onMessage(txt);
                }

                @Override
                public void onConfirm() {
                    // Without a network the confirm returns at once, before any loading dialog is
                    // shown.
                    if (!Navigator.isNetworkAvailable(activity)) {
                        return;
                    }
                    loadingHelper.show();
                    loadingHelper.setMessage("Please wait");
                    Uri uri = Navigator.saveMeme(currentBitmap, activity, startTimeMillis);
                    if (uri != null) {
                        // The storage reference under "post" is created on first use and kept in
                        // MyApp.
                        if (MyApp.uploadRef == null) {
                            MyApp.uploadRef = MyApp.storage.getReference().child("post");
                        }
                        // The nanosecond clock gives each upload its own object name.
                        StorageReference fileRef = MyApp.uploadRef.child("" + System.nanoTime());
                        // putFile uploads, continueWithTask turns the upload into a download-URL
                        // request, and the completion listener receives either the URL or the
                        // failure.
                        fileRef.putFile(uri).continueWithTask(task -> continueWithDownloadUrl(fileRef, task))
                                .addOnCompleteListener(task -> onUploadComplete(task));
                    } else {
                        // When the meme could not be saved, the loading dialog is closed and its
                        // message cleared.
                        loadingHelper.dismiss();
                        loadingHelper.setMessage("");
                    }
                }

                @Override
                public void onPostClick(int position, @NonNull Post post) {
                    MemeActionListener.super.onPostClick(position, post);
                }

                @Override
                public void onPopularClick(int position, @NonNull Popular popular) {
                    MemeActionListener.super.onPopularClick(position, popular);
                }

                @Override
                public void onDismiss() {
                    MemeActionListener.super.onDismiss();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            DialogUtils.showPermissionRequiredMessage();
        }
    }

    /**
     * Selects indicator i when i is at most completedSteps; callers pass currentStep - 1, so step
     * 2 lights indicators 0 and 1.
     */
    public final void updateStepIndicator(int completedSteps) {
        for (int i = 0; i < stepViews.size(); i++) {
            stepViews.get(i).setSelected(i <= completedSteps);
        }
    }

    /**
     * Toggles the editor's font button and the outer font, increase and decrease buttons together.
     */
    public final void setCaptionButtonsEnabled(boolean enabled) {
        binding.editor.fontButton.setEnabled(enabled);
        binding.editor.fontButton.setFocusable(enabled);
        binding.fontButton.setEnabled(enabled);
        binding.fontButton.setFocusable(enabled);
        binding.decreaseButton.setEnabled(enabled);
        binding.decreaseButton.setFocusable(enabled);
        binding.increaseButton.setEnabled(enabled);
        binding.increaseButton.setFocusable(enabled);
    }

    /**
     * Moves to step 3, hides all three editor layouts and then shows only the one for the
     * template, set up with current sizes and font.
     */
    public final void applyTemplate(@NonNull Template template) {
        currentStep = 3;
        updateStepIndicator(currentStep - 1);
        binding.templatesLayout.setVisibility(View.GONE);
        binding.editorLayout.setVisibility(View.VISIBLE);
        binding.editor.plainImageContainer.setVisibility(View.GONE);
        binding.editor.topBottomTemplate.setVisibility(View.GONE);
        binding.editor.singleCaptionTemplate.setVisibility(View.GONE);

        // Templates 0 and 3 share the plain image container and both build editorElements from the
        // image path.
        if (template.getNumber() == 0 || template.getNumber() == 3) {
            binding.editor.plainImageContainer.setVisibility(View.VISIBLE);
            initEditorWithImage(template.getImage());
        }
        if (template.getNumber() == 1) {
            binding.editor.topBottomTemplate.setVisibility(View.VISIBLE);
            binding.editor.topCaption.setTextSize(topCaptionFontSize);
            binding.editor.bottomCaption.setTextSize(bottomCaptionFontSize);
            Navigator.applyFont(activity, binding.editor.topCaption, fontName);
            Navigator.applyFont(activity, binding.editor.bottomCaption, fontName);
            GlideProvider.with(activity).load(template.getImage()).into(binding.editor.topBottomImage);
        }
        if (template.getNumber() == 2) {
            binding.editor.singleCaptionTemplate.setVisibility(View.VISIBLE);
            binding.editor.singleCaption.setTextSize(singleCaptionFontSize);
            Navigator.applyFont(activity, binding.editor.singleCaption, fontName);
            GlideProvider.with(activity).load(template.getImage()).into(binding.editor.singleCaptionImage);
        }
    }

    public final void shareImage(@NonNull Uri uri) {
        Navigator.shareUri(uri, activity);
    }

    /**
     * Creates fresh editor elements for the image, puts placeholder captions at the template 0
     * size and renders the first preview.
     */
    public final void initEditorWithImage(@Nullable String imagePath) {
        editorElements = new MemeEditorElements(null, Navigator.createImageMain(imagePath));
        // The file was saved from an already reduced bitmap, so it is decoded here without
        // sampling.
        editorElements.getImageMain().setDisplayImage(BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options()));
        editorElements.getCaptionTop().setText(getString(R.string.tap_to_add_top_caption));
        editorElements.getCaptionBottom().setText(getString(R.string.tap_to_add_bottom_caption));
        editorElements.getCaptionTop().setFontSize(captionFontSize);
        editorElements.getCaptionBottom().setFontSize(captionFontSize);
        refreshPreview();
    }

    /**
     * Draws each caption of editor onto a mutable copy of the source image, outline first and fill
     * on top, sizing the text to the picture. Example: a 1080x1350 source has 1080 as its shorter
     * side; remainder 30 is at least 25, so it rounds up to 1100, scaleDensity is 1100/133 ≈ 8.27,
     * and a size of 12 gives text size 99 and stroke width about 7.09.
     */
    public Bitmap renderMeme(@NonNull MemeEditorElements editor) {
        Bitmap sourceBitmap = editor.getImageMain().getDisplayImage();
        int sampleSizeWidth = 50;
        int shorterSide = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Rounding example: a shorter side of 720 leaves remainder 20, under 25, so it rounds down
        // to 700.
        int remainder = shorterSide % sampleSizeWidth;
        // round the shorter side to the nearest multiple of 50
        int roundedSide = shorterSide + (remainder >= (sampleSizeWidth / 2) ? (sampleSizeWidth - remainder) : -remainder);

        float scaleDensity = roundedSide / 133.0f;
        float strokePercentage = editor.getCaptionTop().getFontSize() * scaleDensity / 14.0f;

        // A bitmap can report a null config, and copy needs one, so RGB_565 is used then.
        Bitmap.Config bitmapConfig = sourceBitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.RGB_565;
        }

        // The copy is mutable so the canvas can draw on it; the source image stays untouched for
        // later re-renders.
        Bitmap bitmap = sourceBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // One paint serves every caption and takes its size from the top caption, which is why
        // template 0 keeps both caption sizes equal.
        textPaint.setTextSize((int) (editor.getCaptionTop().getFontSize() * scaleDensity));
        // The typeface is loaded from the system font file named by fontName plus ".ttf".
        Typeface fontFamily = Typeface.createFromFile("/system/fonts/" + fontName + ".ttf");
        textPaint.setTypeface(fontFamily);
        textPaint.setStrokeWidth(strokePercentage);

        // Each caption is drawn twice at the same spot: first filled and stroked in its border
        // colour, then filled in its text colour, leaving an outline around the letters.
        for (MemeEditorElements.EditorCaption caption : editor.getCaptions()) {
            String captionText = caption.isAllCaps() ? caption.getText().toUpperCase() : caption.getText();

            //draw text stroke
            textPaint.setColor(caption.getBorderColor());
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Leaves a margin of 16 scaled units across the width; for a 1080 wide bitmap and
            // scaleDensity 8.27 that is 132, giving a text width of 948.
            int textWidth = canvas.getWidth() - (int) (16 * scaleDensity);
            StaticLayout staticLayout = StaticLayout.Builder.obtain(captionText, 0, captionText.length(), textPaint, textWidth).setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0.0f, 1.0f).setIncludePad(false).build();
            int textHeight = staticLayout.getHeight();
            // The caption decides its own top-left point from the bitmap size and the measured
            // text block.
            MemeConfig.Point pointInCanvas = caption.getPositionInCanvas(bitmap.getWidth(), bitmap.getHeight(), textWidth, textHeight);
            // save and restore around the translation keep each caption's offset from carrying
            // into the next one.
            canvas.save();
            canvas.translate(pointInCanvas.x, pointInCanvas.y);
            staticLayout.draw(canvas);

            //draw text
            textPaint.setColor(caption.getTextColor());
            // The second layout uses the same text, width and text size, so its lines fall on the
            // outline drawn above.
            textPaint.setStyle(Paint.Style.FILL);
            StaticLayout textLayout = StaticLayout.Builder.obtain(captionText, 0, captionText.length(), textPaint, textWidth).setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0.0f, 1.0f).setIncludePad(false).build();
            textLayout.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Loads an upright copy of the picked picture, saves it to a file, and lists that one file
     * under all four templates on step 2.
     */
    public final void loadSelectedImage(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = loadOrientedBitmap(getApplicationContext(), new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picture that cannot be opened or decoded leaves the user on step 1.
        if (bitmap == null) {
            DialogUtils.showError(getString(R.string.err_auth_something_wrong));
            return;
        }
        // Templates use the path of this saved copy, so later decoding reads the reduced, upright
        // image and not the original.
        File imageFile = Navigator.saveBitmapToFile(bitmap, this);
        String imagePath = imageFile.getAbsolutePath();
        currentStep = 2;
        updateStepIndicator(currentStep - 1);
        binding.stepOneLayout.setVisibility(View.GONE);
        binding.templatesLayout.setVisibility(View.VISIBLE);

        // Template order here is the order shown in the list: 3, 0, 1, 2.
        List<Template> templates = new ArrayList<>();
        templates.add(new Template(3, imagePath, null));
        templates.add(new Template(0, imagePath, null));
        templates.add(new Template(1, imagePath, null));
        templates.add(new Template(2, imagePath, null));
        binding.templatesRecycler.setLayoutManager(new LinearLayoutManager(activity));
        TemplateAdapter adapter = new TemplateAdapter(activity, new TemplateClickListener(this));
        binding.templatesRecycler.setNestedScrollingEnabled(false);
        binding.templatesRecycler.setAdapter(adapter);
        adapter.setTemplates(templates);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Canceled or failed results are ignored, leaving the user on the current step.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_IMAGE_FILE) {
                loadSelectedImage(DialogUtils.getPathFromUri(activity, result.getData()));
            } else if (requestCode == RC_CAMERA) {
                // The camera writes its photo into cameraImageFile, so that path is loaded instead
                // of reading the returned intent.
                loadSelectedImage(cameraImageFile.getPath());
            } else if (requestCode == RC_BACKGROUND) {
                loadSelectedImage(result.getStringExtra("PATH"));
            }
        }
    }

    /**
     * Walks one step back and updates the indicators; only on step 1 does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (currentStep == 1) {
            super.onBackPressed();
        } else if (currentStep == 2) {
            currentStep = 1;
            binding.templatesLayout.setVisibility(View.GONE);
            binding.stepOneLayout.setVisibility(View.VISIBLE);
        } else if (currentStep == 3) {
            currentStep = 2;
            binding.editorLayout.setVisibility(View.GONE);
            binding.templatesLayout.setVisibility(View.VISIBLE);
            // Leaving the editor resets all caption sizes to their starting minimums, disables
            // caption buttons and marks the first font again.
            captionFontSize = minCaptionFontSize;
            bottomCaptionFontSize = minBottomCaptionFontSize;
            topCaptionFontSize = minTopCaptionFontSize;
            singleCaptionFontSize = minSingleCaptionFontSize;
            setCaptionButtonsEnabled(false);
            if (fonts.size() > 0) {
                for (int i = 0; i < fonts.size(); i++) {
                    fonts.get(i).setSelected(false);
                }
                // Replaces the first entry with a marked copy after every flag is cleared, so
                // exactly that font shows as chosen.
                fonts.set(0, new Font(true, fonts.get(0).getFont()));
                fontName = fonts.get(0).getFont();
            }
        } else if (currentStep == 4) {
            binding.previewLayout.setVisibility(View.GONE);
            binding.editorLayout.setVisibility(View.VISIBLE);
            currentStep = 3;
            // Template 3 has nothing to edit, so the method runs again from step 3 and goes
            // straight to the template list; the return skips the indicator update that the nested
            // call already did.
            if (selectedTemplate.getNumber() == 3) {
                onBackPressed();
                return;
            } else if (selectedTemplate != null) {
                // Restores the placeholder text on captions left empty by generateMeme, so the
                // editor again shows where to tap.
                if (selectedTemplate.getNumber() == 0) {
                    if (editorElements != null) {
                        if (TextUtils.isEmpty(editorElements.getCaptionTop().getText().trim())) {
                            editorElements.getCaptionTop().setText(getString(R.string.tap_to_add_top_caption));
                        }
                        if (TextUtils.isEmpty(editorElements.getCaptionBottom().getText().trim())) {
                            editorElements.getCaptionBottom().setText(getString(R.string.tap_to_add_bottom_caption));
                        }
                    }
                } else if (selectedTemplate.getNumber() == 1) {
                    if (TextUtils.isEmpty(binding.editor.topCaption.getText().toString().trim())) {
                        binding.editor.topCaption.setText(getString(R.string.tap_to_add_top_caption));
                    }
                    if (TextUtils.isEmpty(binding.editor.bottomCaption.getText().toString().trim())) {
                        binding.editor.bottomCaption.setText(getString(R.string.tap_to_add_bottom_caption));
                    }
                } else if (selectedTemplate.getNumber() == 2) {
                    if (TextUtils.isEmpty(binding.editor.singleCaption.getText().toString().trim())) {
                        binding.editor.singleCaption.setText(getString(R.string.a_caption_above_the_image));
                    }
                }
            }
        }
        // Runs for steps 1 to 3 and for step 4 with a captioned template.
        updateStepIndicator(currentStep - 1);
    }

    /**
     * Caption dialog for template 1: edits the top and bottom caption views directly, so no
     * re-render is needed.
     */
    public final void showTopCaptionDialog() {
        DialogAddCaptionBinding addCaptionBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_add_caption, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(addCaptionBinding.root);
        dialog.show();

        // Placeholder and empty captions leave their inputs blank.
        if (!TextUtils.isEmpty(binding.editor.topCaption.getText().toString().trim()) && !binding.editor.topCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_top_caption))) {
            addCaptionBinding.topCaptionInput.setText(binding.editor.topCaption.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(binding.editor.bottomCaption.getText().toString().trim()) && !binding.editor.bottomCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.tap_to_add_bottom_caption))) {
            addCaptionBinding.bottomCaptionInput.setText(binding.editor.bottomCaption.getText().toString().trim());
        }
        addCaptionBinding.saveButton.setOnClickListener(view -> {
            binding.editor.topCaption.setText(addCaptionBinding.topCaptionInput.getText().toString().trim());
            binding.editor.bottomCaption.setText(addCaptionBinding.bottomCaptionInput.getText().toString().trim());
            setCaptionButtonsEnabled(true);
            dialog.dismiss();
        });
        addCaptionBinding.cancelButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Caption dialog for template 2: reuses the two-input layout with the bottom input hidden and
     * a retitled top input for the single caption.
     */
    public final void showBottomCaptionDialog() {
        DialogAddCaptionBinding addCaptionBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_add_caption, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(addCaptionBinding.root);
        dialog.show();

        // Only the top input stays visible, and it stands for the single caption on save.
        addCaptionBinding.bottomCaptionInput.setVisibility(View.GONE);
        addCaptionBinding.topCaptionInput.setHint(getString(R.string.add_caption));
        addCaptionBinding.titleText.setText(getString(R.string.add_caption));
        if (!TextUtils.isEmpty(binding.editor.singleCaption.getText().toString().trim()) && !binding.editor.singleCaption.getText().toString().trim().equalsIgnoreCase(getString(R.string.a_caption_above_the_image))) {
            addCaptionBinding.topCaptionInput.setText(binding.editor.singleCaption.getText().toString().trim());
        }
        addCaptionBinding.saveButton.setOnClickListener(view -> {
            binding.editor.singleCaption.setText(addCaptionBinding.topCaptionInput.getText().toString().trim());
            setCaptionButtonsEnabled(true);
            dialog.dismiss();
        });
        addCaptionBinding.cancelButton.setOnClickListener(v -> dialog.dismiss());
    }

}
