/*
 * Shows the signed-in user from MyApp.user and fills a two-column grid with that user's posts that
 * are not marked deleted, fetched once when the screen is created.
 */
package com.zalvevia.jokeapp.ui.profile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.Post;

import java.util.ArrayList;

import app.auth.rpc.BaseActivity;
import app.auth.rpc.GlideProvider;
import app.auth.rpc.MemeAdapter;

/**
 * The signed-in user's name, picture and own posts.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ((TextView) findViewById(R.id.userName)).setText(MyApp.user.getFirstName());
        GlideProvider.with(this).load(MyApp.user.getUserProfileUrl())
                .placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(findViewById(R.id.userImage));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Profile rows call no row listener.
        MemeAdapter adapter = new MemeAdapter(recyclerView, this, new ArrayList<>(), true, null);
        recyclerView.setAdapter(adapter);
        // A one-time get, not a listener, so new or removed posts appear only after the screen is
        // rebuilt; the query sets no order, and a failed query adds nothing.
        MyApp.postCollection.whereEqualTo("postedBy", MyApp.user.getUserId()).whereEqualTo("deleted", false).get()
                .addOnSuccessListener(snapshot -> {
                    for (DocumentSnapshot document : snapshot) {
                        // Each document is converted through Post's no-argument constructor and
                        // appended one at a time.
                        adapter.addPost(document.toObject(Post.class));
                    }
                });
    }
}
