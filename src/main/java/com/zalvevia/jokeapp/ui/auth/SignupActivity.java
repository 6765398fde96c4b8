/*
 * Completes account setup after phone sign-in by collecting a display name and a square profile
 * picture. The picture comes from the camera or the gallery once the needed runtime permissions
 * are granted through EasyPermissions. Either source is cropped with UCrop to a 1:1 image of at
 * most 200 by 200, and the cropped file becomes imageFile. Submitting validates the input, uploads
 * that file to the profile storage folder, fetches its download URL and writes a users document
 * keyed by the signed-in uid, then opens the home screen. The loading dialog stays visible from
 * the start of the upload until the write finishes or a step fails.
 */
package com.zalvevia.jokeapp.ui.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertController;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.ui.home.HomeActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ActivitySignupBinding;
import common.AppAlertDialog;
import pub.devrel.easypermissions.AfterPermissionGranted;
import common.AppPermissions;
import com.google.android.gms.tasks.Task;
import app.auth.rpc.BaseActivity;
import app.auth.rpc.CacheStrategy;
import app.auth.rpc.DataBindingUtil;
import app.auth.rpc.DialogUtils;
import app.auth.rpc.GlideProvider;
import common.ImageClickListener;
import app.auth.rpc.LoadingDialog;
import app.auth.rpc.Navigator;
import common.OpenImagePickerCallback;
import pub.devrel.easypermissions.EasyPermissions;
import com.google.android.gms.tasks.OnCompleteListener;

public class SignupActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public ActivitySignupBinding binding;
    /**
     * Phone number read from the "userPhone" extra; it is stored in the profile only when
     * non-empty.
     */
    public String phone;
    /**
     * Holds the camera's output target while the camera runs, then the cropped result; null means
     * there is no usable picture, and any non-OK activity result resets it to null.
     */
    public File imageFile;
    public LoadingDialog progressDialog;

    /**
     * Static entry point that opens the same Camera/Gallery chooser as tapping the profile image.
     */
    public static void openImageSourceDialog(SignupActivity activity) {
        activity.showImageSourceDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signup);

        setupViews();

        phone = getIntent().getStringExtra("userPhone");

        progressDialog = new LoadingDialog(this);
        // Not cancelable, so it closes only when the upload or save path dismisses it.
        progressDialog.setCancelable(false);

        binding.submitButton.setOnClickListener(view -> {
            // Only valid input starts the upload; saving the profile then follows from the
            // upload's completion.
            if (validateSignupInput())
                uploadProfileImage();

        });
        // The pick button goes through Navigator's storage-permission request with a callback
        // bound to this activity, while tapping the profile image opens the source chooser
        // directly.
        binding.pickImageButton.setOnClickListener(view -> Navigator.requestStoragePermission(this, new OpenImagePickerCallback(this)));
        binding.profileImage.setOnClickListener(view -> showImageSourceDialog());
        binding.editImageButton.setOnClickListener(new ImageClickListener(this));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions lets it rerun the @AfterPermissionGranted
        // methods and call the PermissionCallbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    public final boolean validateSignupInput() {
        String name = binding.nameEditText.getText().toString().trim();
        // The picture is checked before the name, so with both missing only the picture error is
        // shown; the network check comes last.
        if (imageFile == null) {
            DialogUtils.showError(getString(R.string.select_profile_picture));
            return false;
        }
        if (name.isEmpty()) {
            DialogUtils.showError(getString(R.string.enter_user_name));
            return false;
        }
        if (!Navigator.isNetworkAvailable(this)) {
            DialogUtils.showNoInternet();
            return false;
        }
        return true;
    }

    public final void uploadProfileImage() {
        // Guards against a null file on its own, independent of validateSignupInput.
        if (imageFile == null) {
            DialogUtils.showError(getString(R.string.select_profile_picture));
            return;
        }

        progressDialog.show();

        // Names the stored object after System.nanoTime(), so each upload gets its own object
        // name.
        StorageReference fileReference = MyApp.getProfileRef().child(System.nanoTime() + "");
        // The upload task is continued into a download-URL request; rethrowing the upload's
        // exception fails the whole chain, so the complete listener sees the original error.
        fileReference.putFile(Uri.fromFile(imageFile)).continueWithTask(task -> {
            if (!task.isSuccessful() && task.getException() != null) {
                throw task.getException();
            }

            return fileReference.getDownloadUrl();
        }).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // On success the dialog is left open, and saveUserProfile closes it after the
                // Firestore write.
                saveUserProfile(task.getResult());
            } else {
                if (task.getException() != null) {
                    task.getException().printStackTrace();
                    DialogUtils.showError(task.getException().getMessage());
                }
                // Any failure closes the dialog so the user can submit again.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Saves the user profile document of the signed-in user.
     *
     */
    public final void saveUserProfile(Uri downloadUri) {
        // Without a signed-in user nothing is written and the dialog just closes, with no message
        // shown.
        FirebaseUser firebaseUser = MyApp.auth.getCurrentUser();
        if (firebaseUser == null) {
            progressDialog.dismiss();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        final String name = binding.nameEditText.getText().toString().trim();
        // firstName is always present, holding an empty string when the name is blank.
        if (!TextUtils.isEmpty(name))
            map.put("firstName", name);
        else
            map.put("firstName", "");
        // userPhone is left out entirely when no phone was passed in.
        if (!TextUtils.isEmpty(phone))
            map.put("userPhone", phone);

        if (downloadUri != null)
            map.put("userProfileUrl", downloadUri.toString());
        else
            map.put("userProfileUrl", "");

        // Token read from preferences under "firebase_token", or an empty string when none is
        // stored.
        String fcmToken = MyApp.getPreferences().getString("firebase_token", "");
        map.put("pushToken", fcmToken);
        // Reward and share counters both start at zero with their dates set to the signup moment,
        // and the account is marked with admin and created both false.
        map.put("rewardEarnDate", System.currentTimeMillis());
        map.put("rewardEarn", 0);
        map.put("shareEarnDate", System.currentTimeMillis());
        map.put("shareEarn", 0);
        map.put("admin", Boolean.FALSE);
        map.put("created", Boolean.FALSE);
        map.put("userId", firebaseUser.getUid());


        // set replaces the whole document at users/<uid>, so any existing fields not in this map
        // are dropped.
        MyApp.usersCollection.document(firebaseUser.getUid())
                .set(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            Navigator.navigate(SignupActivity.this, HomeActivity.class);
                        } else {
                            DialogUtils.showError("Something went wrong. Please try again.");
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, whether from the camera, the gallery or the cropper, clears
        // imageFile, so a cancelled crop also discards a picture chosen earlier.
        if (resultCode != RESULT_OK) {
            imageFile = null;
            return;
        }
        switch (requestCode) {
            // Camera
            case 101:
                // The camera wrote the full photo to imageFile; the crop writes its square result
                // to temp_image.png in the app's external files directory, the same target the
                // gallery path uses, so each crop replaces the previous one.
                File croppedFile = new File(getExternalFilesDir(""), "temp_image.png");
                UCrop.of(Uri.fromFile(imageFile), Uri.fromFile(croppedFile))
                        .withAspectRatio(1.0F, 1.0F)
                        .withMaxResultSize(200, 200)
                        .start(this);
                break;
            // Gallery
            case 102:
                // Without data there is no picked image to crop, and the result is ignored.
                if (data != null) {
                    try {
                        File image = new File(getExternalFilesDir(""), "temp_image.png");
                        UCrop.of(data.getData(), Uri.fromFile(image))
                                .withAspectRatio(1.0F, 1.0F)
                                .withMaxResultSize(200, 200)
                                .start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Crop image
            case UCrop.REQUEST_CROP:
                // Reads the cropped file's Uri from the cropper's result, turns it into a path and
                // makes that file the picture to upload.
                Uri croppedFileUri = UCrop.getOutput(data);
                String path = DialogUtils.getPathFromUri(this, croppedFileUri);
                imageFile = new File(path);
                if (imageFile != null) {
                    // Previews the cropped file in the profile image without using the memory
                    // cache.
                    GlideProvider.get(this)
                            .asImage()
                            .load(imageFile)
                            .diskCacheStrategy(CacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(binding.profileImage);
                }
                break;
            default:
        }
    }

    public final void showImageSourceDialog() {
        String[] items = {"Camera", "Gallery"};
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
        builder.params.mTitle = "Choose Image from";
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // Item 0 is Camera, which needs both camera and storage permission; any other choice
            // goes to the gallery, which needs storage only.
            if (which == 0) {
                requestPermissionForCameraNStorage();
            } else {
                requestPermissionForStorage();
            }
        };
        AlertController.AlertParams params = builder.params;
        params.mItems = items;
        params.mOnClickListener = listener;
        builder.show();
    }

    /**
     * EasyPermissions calls this method again once the request with code 1001 is granted, so
     * camera and then storage are requested in two passes, each returning here.
     */
    @AfterPermissionGranted(1001)
    private void requestPermissionForCameraNStorage() {
        if (EasyPermissions.hasPermissions(this, AppPermissions.CAMERA)) {
            if (EasyPermissions.hasPermissions(this, AppPermissions.STORAGE)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
                    return;
                }
                try {
                    // Create the File where the photo should go
                    imageFile = Navigator.createImageFile(this);
                } catch (IOException ex) {
                    // Error occurred while creating the File; an earlier picture stays as it is
                    ex.printStackTrace();
                    return;
                }
                // Continue only if the File was successfully created
                if (imageFile == null) {
                    return;
                }
                // The camera app receives a content Uri from the FileProvider authority, which
                // must match the provider declared in the manifest, and writes the photo into
                // imageFile.
                Uri imageUri = FileProvider.getUriForFile(this, "com.zalvevia.jokeapp.android.fileprovider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 101 routes the result to the camera crop step in onActivityResult.
                startActivityForResult(takePictureIntent, 101);
            } else {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.rationale_storage),
                        1001,
                        AppPermissions.STORAGE);
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    1001,
                    AppPermissions.CAMERA);
        }
    }

    /**
     * Same rerun mechanism with code 1002 for the gallery path; the picker's result returns under
     * request code 102.
     */
    @AfterPermissionGranted(1002)
    private void requestPermissionForStorage() {
        if (EasyPermissions.hasPermissions(this, AppPermissions.STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 102);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_storage),
                    1002,
                    AppPermissions.STORAGE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
