/*
 * Feed fragment that pages visible posts from Firestore newest first, ten at a time, into a
 * MemeAdapter, then keeps them current with one snapshot listener registered after the first page.
 * Scrolling to the bottom asks for the next older page; the waiting flag blocks overlapping
 * requests and, once a page comes back short, stops paging for good. Each batch triggers a lookup
 * of posters whose user documents are not yet known. A clap adds the user to the post's userIds in
 * Firestore, then records it remotely and locally before updating the row.
 */
package common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;
import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.userdata.UsersClapData;
import com.zalvevia.jokeapp.ui.create_meme.CreateMemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.auth.rpc.DialogUtils;
import app.auth.rpc.MemeActionListener;
import app.auth.rpc.MemeAdapter;
import app.auth.rpc.Navigator;

/**
 * The Memes tab: posts newest first, a page at a time, kept current by a snapshot listener.
 */
public class MemesFragment extends Fragment implements MemeActionListener {
    /**
     * Page size, and also the end test: fewer results than this means no older posts remain.
     */
    private static final int PAGE = 10;
    private MemeAdapter adapter;
    private ListenerRegistration registration;
    /**
     * True while a page request is in flight, and left true after a short page, so no further page
     * is requested.
     */
    private boolean waiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        adapter = new MemeAdapter(recyclerView, getActivity(), new ArrayList<>(), false, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) false means the list is at its bottom.
                if (!waiting && !view.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the registration makes the next loadPage count as first, so a recreated view
        // starts from the newest page.
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    /** Visible posts: not deleted and, for everyone but admins, approved. */
    private Query visiblePosts() {
        Query query = MyApp.postCollection.whereEqualTo("deleted", false);
        // Admins also see posts not yet approved.
        return adapter.isAdmin ? query : query.whereEqualTo("approve", true);
    }

    /** The newest page, then each time the next older one; a short page ends the paging. */
    private void loadPage() {
        waiting = true;
        // The first page has no listener yet; later pages continue below the adapter's oldest
        // timestamp.
        boolean first = registration == null;
        Query query = visiblePosts().orderBy("createdTime", Query.Direction.DESCENDING).limit(PAGE);
        (first ? query : query.whereLessThan("createdTime", adapter.getOldestTimestamp())).get().addOnSuccessListener(snapshot -> {
            for (DocumentSnapshot document : snapshot) {
                adapter.addPost(document.toObject(Post.class));
            }
            loadUsers();
            // A full page of 10 clears waiting so scrolling may load more; a page of 7 leaves it
            // true and paging ends.
            waiting = snapshot.size() < PAGE;
            if (first) {
                // The listener is registered once, anchored at the newest time on the first page.
                listen(adapter.getNewestTimestamp());
            }
        });
    }

    /** Applies changed posts that are shown and adds those newer than the first page. */
    private void listen(Timestamp newest) {
        // The listener's query has no order or limit, so its first snapshot reports every visible
        // post; the filter keeps only shown posts and newer ones.
        registration = visiblePosts().addSnapshotListener((snapshot, error) -> {
            // A null snapshot comes with an error, which is ignored.
            if (snapshot == null) {
                return;
            }
            for (DocumentChange change : snapshot.getDocumentChanges()) {
                Post post = change.getDocument().toObject(Post.class);
                // REMOVED also covers posts that leave the query, such as ones turning deleted or
                // unapproved.
                if (change.getType() == DocumentChange.Type.REMOVED) {
                    adapter.removePostById(post.getPostId());
                } else if (isShown(post.getPostId()) || post.getCreatedTime() == null || post.getCreatedTime().compareTo(newest) > 0) {
                    adapter.updatePost(post);
                }
            }
            loadUsers();
        });
    }

    /**
     * Linear scan of the adapter's current posts.
     */
    private boolean isShown(String postId) {
        for (Post post : adapter.posts) {
            if (post.getPostId().equals(postId)) {
                return true;
            }
        }
        return false;
    }

    /** Loads the posters not yet known to the adapter. */
    private void loadUsers() {
        for (Post post : adapter.posts) {
            String uid = post.getPostedBy();
            if (!adapter.userModels.containsKey(uid)) {
                // The null entry marks the uid as requested, so later calls do not fetch it twice.
                adapter.userModels.put(uid, null);
                MyApp.usersCollection.document(uid).get().addOnSuccessListener(document -> {
                    // A copied map is handed to setUserModels rather than changing the adapter's
                    // map in place.
                    HashMap<String, UserModel> users = new HashMap<>(adapter.userModels);
                    users.put(uid, document.toObject(UserModel.class));
                    adapter.setUserModels(users);
                });
            }
        }
    }

    @Override
    public void onPrimaryAction() {
        Navigator.start(getActivity(), CreateMemeActivity.class);
    }

    /** A clap: the user joins the post's clappers once, recorded in Firestore and locally. */
    @Override
    public void onPostAction(int position, Post post) {
        // Assumes a signed-in user.
        String uid = MyApp.auth.getCurrentUser().getUid();
        // A user claps a post once; a repeat tap does nothing.
        if (post.getUserIds() != null && post.getUserIds().contains(uid)) {
            return;
        }
        // Copied so the shown post's list is untouched; a null list counts as empty.
        List<String> userIds = new ArrayList<>(post.getUserIds() == null ? List.of() : post.getUserIds());
        userIds.add(uid);
        Post clapped = new Post(post.getPostId(), post.getMediaUrl(), post.getPostedBy(), post.isApprove(),
                post.getLikeCount() + 1, userIds, false);
        // createdTime is carried over because the constructor does not take it.
        clapped.setCreatedTime(post.getCreatedTime());
        // Writes the whole list and the count worked out here, both in one update.
        MyApp.postCollection.document(post.getPostId()).update("userIds", userIds, "likeCount", clapped.getLikeCount())
                .addOnSuccessListener(done -> {
                    // Runs only after the update succeeds: a clap record with a new document id,
                    // the local save, then the row.
                    UsersClapData clap = new UsersClapData();
                    clap.setPost_id(post.getPostId());
                    clap.setTimeStamp(FirebaseOperations.Companion.now());
                    MyApp.getClapCollection().document().set(clap);
                    ServiceLocator.get(UserRepository.class).getValue().saveClaps(List.of(clap));
                    adapter.updatePost(clapped);
                })
                .addOnFailureListener(DialogUtils::showThrowable);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
