/*
 * Shows a three-column grid of popular images and returns the chosen image's local file path to
 * the calling activity. onCreate sets up the views, a loading dialog and the adapter, then loads
 * the first page. Each adapter callback loads another page. Picking an item either reuses a saved
 * jpeg or downloads it from the "Popular" storage folder, then finishes with RESULT_OK and a
 * "PATH" extra.
 */
package com.zalvevia.jokeapp.ui.create_meme.choose.background;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.Query;
import com.google.firebase.storage.FileDownloadTask;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;
import com.zalvevia.jokeapp.model.Popular;

import java.io.File;

import app.auth.rpc.ActivityBackgroundBinding;
import app.auth.rpc.AppLogger;
import app.auth.rpc.BaseActivity;
import app.auth.rpc.DialogUtils;
import app.auth.rpc.LoadingDialog;
import app.auth.rpc.Navigator;
import app.auth.rpc.OnPopularLoadListener;
import app.auth.rpc.PopularGridAdapter;
import app.auth.rpc.PopularViewModel;
import app.auth.rpc.DataBindingUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import androidx.lifecycle.ViewModelProvider;
import pub.devrel.easypermissions.EasyPermissions;

public class BackgroundActivity extends BaseActivity  {
public ActivityBackgroundBinding binding;
public PopularGridAdapter adapter;
public boolean firstLoad = true;
public Activity activity = this;

public LoadingDialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_background);
        setupViews();
        // The dialog must exist before loadPopularPage runs, because that method shows it straight
        // away.
        loadingDialog = new LoadingDialog(activity);
        // Not cancelable, so the user cannot dismiss it while a page or download is in progress.
        loadingDialog.setCancelable(false);
        PopularViewModel viewModel = new ViewModelProvider(this).get(PopularViewModel.class);
        binding.recyclerView.setOnItemClickListener(popular -> selectPopular(popular));
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The callback loads the next page whatever the isEmpty flag says.
        adapter = new PopularGridAdapter(this, isEmpty -> reloadPopular(isEmpty));

        binding.recyclerView.setAdapter(adapter);
        // The adapter must be set first, because loadPopularPage reads adapter.popularList to find
        // its cursor.
        loadPopularPage();

    }
    private void selectPopular(Popular popular){
        downloadPopular(popular);
    }

    public final void downloadPopular(Popular popular){
        // Both storage permissions are needed. Without them nothing is read or downloaded, and a
        // request with code 101 is made instead.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                // The file lies under "/popularImages", named by the Popular id plus ".jpeg".
                File file = new File(Navigator.getDirectory(activity, "/popularImages"), popular.getId() + ".jpeg");
                // A file already on disk counts as a cached copy and is returned without a
                // download.
                if(!file.exists()) {
                    AppLogger.logger.log("file not exists");
                    loadingDialog.show();
                    // The reference is created once and kept in a static field on MyApp, so later
                    // picks reuse it.
                    if (MyApp.storageRef == null) {
                        MyApp.storageRef = MyApp.storage.getReference().child("Popular");
                    }

                    // The storage object is named by the bare Popular id, while the local copy
                    // adds ".jpeg".
                    MyApp.storageRef.child(popular.getId()).getFile(file)
                            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    loadingDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("PATH", file.getAbsolutePath());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            loadingDialog.dismiss();
                            // On failure the activity stays open, so the user can pick another
                            // image.
                            DialogUtils.showError(exception.getMessage());
                        }
                    });
                }else{
                    AppLogger.logger.log("file exists");
                    Intent intent = new Intent();
                    intent.putExtra("PATH", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception io) {
                io.printStackTrace();
            }

        } else {
            // Request permissions here
            EasyPermissions.requestPermissions(activity, "This app needs access to your media", 101, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    public final void loadPopularPage(){
        loadingDialog.show();
        // Next page starts below the creation time of the last loaded item
        Timestamp lastItem;
        // The cursor is the createdTime of the last loaded item. For example, with 20 items loaded
        // and the last at time T, the query asks for up to 20 items strictly older than T, newest
        // first. An empty list, or a null last entry, starts from the current time.
        if (adapter.popularList.size() > 0 && adapter.popularList.get(adapter.popularList.size() - 1) != null) {
            lastItem = adapter.popularList.get(adapter.popularList.size() - 1).getCreatedTime();
        } else {
            lastItem = new Timestamp(FirebaseOperations.Companion.now().toDate());
        }
        Query nextQuery = MyApp.popularCollection.whereLessThan("createdTime",lastItem)
                .limit(20)
                .orderBy("createdTime", Query.Direction.DESCENDING);
        // OnPopularLoadListener receives this activity and handles the result; nothing in this
        // method dismisses the dialog shown above.
        nextQuery
                .get()
                .addOnCompleteListener(new OnPopularLoadListener(this));
    }

    private void reloadPopular(boolean isEmpty){
        loadPopularPage();
    }

}
