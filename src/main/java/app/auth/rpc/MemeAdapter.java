/*
 * Feeds a RecyclerView from a mutable list of posts, drawing each one either as a full meme row
 * (poster avatar and name, like count, clap button) or, in compact mode, as an image-only row.
 * Poster profiles come from a separate map keyed by poster id, and setUserModels replaces that map
 * and rebinds every row. Callers push new or changed posts through addPost and updatePost, which
 * keep the list newest first and notify the view of each change. Row taps go to the listener, to
 * an options popup that can approve or soft-delete a post, and to a zoom screen. A chain of remote
 * calls records a user's post data and then awards rewards, dismissing the shared loading dialog
 * on failure.
 */
package app.auth.rpc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;
import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.userdata.UsersPostData;
import com.zalvevia.jokeapp.ui.NewActivity.ImageZoomActivity;
import com.zalvevia.jokeapp.ui.profile.ProfileActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Computed once, at construction, from the global signed-in user. Status badges and the full
     * row's options button depend on it, so a role change only shows up in a new adapter.
     */
    public final boolean isAdmin;
    public final Activity activity;
    /**
     * The list is the caller's own and is changed in place. The timestamp getters read its front
     * as newest and its back as oldest.
     */
    public final List<Post> posts;
    public final MemeActionListener listener;
    public final RecyclerView recyclerView;
    /**
     * When true, every row uses view type 2, the image-only layout.
     */
    public final boolean compact;
    /**
     * A non-cancelable loading dialog shared by the reward chain. Each failure callback in that
     * chain dismisses it before reporting the error.
     */
    public final LoadingDialog progressHelper;
    /**
     * Keyed by poster id, matched against Post.getPostedBy(). A row whose poster is missing falls
     * back to placeholders.
     */
    public HashMap<String, UserModel> userModels = new HashMap<>();

    public MemeAdapter(RecyclerView recyclerView, Activity activity, List<Post> posts, boolean compact, MemeActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.posts = posts;
        this.compact = compact;
        this.recyclerView = recyclerView;

        this.isAdmin = MyApp.user != null && MyApp.user.isAdmin();
        progressHelper = new LoadingDialog(activity);
        progressHelper.setCancelable(false);
    }

    /**
     * Scans from the front and returns the first created time it finds, skipping posts that have
     * none, such as freshly added local posts. For example, with times [null, t5, t3] it returns
     * t5. With an empty list, or no timed post, it returns the current time from
     * FirebaseOperations.
     */
    public Timestamp getNewestTimestamp() {
        Timestamp timestamp = new Timestamp(FirebaseOperations.Companion.now().toDate());
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getCreatedTime() != null) {
                timestamp = posts.get(i).getCreatedTime();
                break;
            }
        }
        return timestamp;
    }

    /**
     * Returns the last post's created time, which is the oldest under newest-first order; if that
     * post has no time, null is returned. Only an empty list falls back to the current time.
     */
    public Timestamp getOldestTimestamp() {
        if (posts.size() > 0) {
            if (posts.get(posts.size() - 1) != null) {
                return posts.get(posts.size() - 1).getCreatedTime();
            }
        }
        return new Timestamp(FirebaseOperations.Companion.now().toDate());
    }

    /**
     * Removes only the first post whose id matches. The rows from the removal point onward are
     * then marked changed so they rebind with shifted positions. Example: removing index 2 of 6
     * leaves 5 posts and marks 3 rows (2 to 4) changed.
     */
    public void removePostById(String postId) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getPostId().equals(postId)) {
                posts.remove(i);
                notifyItemRangeRemoved(i, 1);
                notifyItemRangeChanged(i, posts.size() - i);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the compact profile row.
        if (viewType != 1) {
            return new ProfileViewHolder(DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.row_meme_profile, parent, false));
        }
        return new MemeViewHolder(DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.row_meme, parent, false));
    }

    // Type 2 uses the profile row layout, type 1 the full meme row.
    @Override
    public int getItemViewType(int position) {
        if (compact) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Listeners that don't depend on the post are set once here; bind sets the per-post ones each
     * time a holder is reused.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder {
        public final RowMemeBinding binding;

        public MemeViewHolder(RowMemeBinding binding) {
            super(binding.root);

            this.binding = binding;

            binding.addButton.setOnClickListener(v -> listener.onPrimaryAction());
            this.binding.websiteButton.setOnClickListener(MemeViewHolder::openWebsite);
            binding.profileLayout.setOnClickListener(v -> Navigator.start(activity, ProfileActivity.class));
        }

        /**
         * Opens a fixed address in whichever app handles ACTION_VIEW. The NEW_TASK flag lets the
         * start work from a context that may not be an activity.
         */
        public static void openWebsite(View v) {
            String url = "https://app-home.example/";

            Context context = v.getContext();

            Uri page = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, page);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }

        public void bind(Post post, UserModel userModel, int position) {
            if (userModel != null) {
                GlideRequest<Drawable> drawableGlideRequest;

                // When parseUrl returns null, the raw string goes to the image loader. Otherwise
                // it is wrapped in an ImageUrlModel; if building the URL throws, the trace is
                // printed and the loader is given null.
                if (Navigator.parseUrl(userModel.getUserProfileUrl()) == null)
                    drawableGlideRequest = GlideProvider.with(activity).load(userModel.getUserProfileUrl());
                else {
                    ImageUrlModel imageUrlModel = null;
                    try {
                        imageUrlModel = new ImageUrlModel(new URL(userModel.getUserProfileUrl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    drawableGlideRequest = GlideProvider.with(activity).load(imageUrlModel);
                }
                drawableGlideRequest
                        .placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                        .into(binding.userImage);

                // Only the first name is shown; a null or empty name leaves the field blank.
                String userName = userModel.getFirstName();

                StringBuilder userNamePrefix = new StringBuilder();
                if (!TextUtils.isEmpty(userName)) {
                    userNamePrefix.append(userName);
                }

                binding.userName.setText(userNamePrefix);
            } else {
                // Holders are recycled, so without this reset a row with no loaded poster would
                // keep the previous poster's avatar and name.
                binding.userImage.setImageResource(R.drawable.ic_user);
                binding.userName.setText(null);
            }

            String postId = post.getPostId();

            // The post id is stored as the image view's tag, and the palette is taken from the
            // media URL.
            binding.memeImage.setTag(postId);
            binding.memeImage.setPalette(post.getMediaUrl());

            // Admins see a badge: green "approved" or yellow "pending", depending on isApprove.
            if (isAdmin) {
                Context context = itemView.getContext();
                if (post.isApprove()) {
                    binding.statusText.setText(context.getString(R.string.lbl_meme_status_approved));
                    binding.statusText.setTextColor(ContextCompatColor.getColor(context, R.color.colorGreen));
                    binding.statusText.setBackgroundTintList(context.getColorStateList(R.color.colorGreenLight));
                } else {
                    binding.statusText.setText(itemView.getResources().getString(R.string.lbl_meme_status_pending));
                    binding.statusText.setTextColor(ContextCompatColor.getColor(context, R.color.yellow));
                    binding.statusText.setBackgroundTintList(context.getColorStateList(R.color.yellowLight));
                }

                binding.statusText.setVisibility(View.VISIBLE);
            } else {
                binding.statusText.setVisibility(View.GONE);
            }

            binding.likeCount.setText(post.getLikeCount() + "");

            // Clapping is disabled on the signed-in user's own posts. The uid comparison ignores
            // case and needs a current user.
            if (post.getPostedBy().equalsIgnoreCase(MyApp.auth.getCurrentUser().getUid())) {
                binding.clapButton.setEnabled(false);
                binding.clapButton.setFocusable(false);
            } else {
                binding.clapButton.setEnabled(true);
                binding.clapButton.setFocusable(true);
            }

            // The filled clap icon marks a post whose clapper list holds the current uid; a null
            // or empty list shows the empty icon.
            if (post.getUserIds() != null && post.getUserIds().size() > 0) {

                if (post.getUserIds().contains(MyApp.auth.getCurrentUser().getUid())) {

                    binding.clapButton.setImageResource(R.drawable.ic_clap_fill);

                } else {
                    binding.clapButton.setImageResource(R.drawable.ic_clap_empty);

                }
            } else {
                binding.clapButton.setImageResource(R.drawable.ic_clap_empty);
            }


            // The like count copies the clap button's state, so tapping the count is blocked on
            // one's own posts too.
            binding.likeCount.setEnabled(binding.clapButton.isEnabled());
            binding.likeCount.setFocusable(binding.clapButton.isFocusable());

            // The position given here is the one captured at bind time. It stays correct only
            // while later insertions and removals rebind the shifted rows.
            binding.clapButton.setOnClickListener(v -> listener.onPostAction(position, post));
            binding.likeCount.setOnClickListener(v -> listener.onPostAction(position, post));
            // A new popup is built on each tap and shown as a drop-down, shifted 50 pixels up from
            // the button.
            binding.optionsButton.setOnClickListener(v -> createOptionsPopup(MemeAdapter.this, post).showAsDropDown(binding.optionsButton, 0, -50));
            itemView.setOnClickListener(v -> openImageZoom(MemeAdapter.this, post));

            if (isAdmin) {
                binding.optionsButton.setVisibility(View.VISIBLE);
            } else {
                binding.optionsButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the view type, decides which bind runs.
        Post post = posts.get(position);
        UserModel userModel = null;
        // userModel stays null while the poster's profile is not loaded yet. In that case bind
        // shows the placeholder avatar and no name.
        if (userModels.containsKey(post.getPostedBy())) {
            userModel = userModels.get(post.getPostedBy());
        }

        if (holder instanceof MemeViewHolder) {
            ((MemeViewHolder) holder).bind(post, userModel, position);
        } else {
            ((ProfileViewHolder) holder).bind(post);
        }
    }


    /**
     * The map is replaced, not merged, and every row is rebound to pick up avatars and names.
     */
    public void setUserModels(HashMap<String, UserModel> userModels) {
        this.userModels = userModels;
        notifyDataSetChanged();
    }

    /**
     * A post with no created time counts as a new local post. It goes in at the top, and rows 1
     * onward are marked changed: with 5 posts after the insert, rows 1 to 4 rebind. Full mode also
     * scrolls to the top.
     */
    public void addPost(Post post) {
        if (post.getCreatedTime() == null) {
            posts.add(0, post);
            notifyItemRangeInserted(0, 1);
            notifyItemRangeChanged(1, posts.size() - 1);
            if (!compact) recyclerView.scrollToPosition(0);
        } else {
            posts.add(post);
            // A timed post is appended. The list is re-sorted newest first only when every post
            // has a time, because comparing against a null time would throw; otherwise it keeps
            // append order until a later call sorts it.
            boolean postNullTimeStamp = false;
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i).getCreatedTime() == null) {
                    postNullTimeStamp = true;
                }
            }
            if (!postNullTimeStamp) {
                try {
                    Collections.sort(posts, (first, second) -> second.getCreatedTime().compareTo(first.getCreatedTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A full refresh is used because the sort may have moved any row.
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the post with the same id. The incoming like data is taken only if it has both a
     * higher like count and more clappers than the stored copy; otherwise the stored count and
     * clapper list are copied onto it, so the shown count cannot drop. Example: stored 4 likes and
     * 4 clappers, incoming 5 and 5 replaces as is; incoming 5 and 3 keeps 4 and the old list. An
     * id not in the list is passed to addPost.
     */
    public void updatePost(Post post) {
        boolean contain = false;
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getPostId().equals(post.getPostId())) {
                Post oldData = posts.get(i);
                // Keep the local like data unless the incoming post has both more likes and more clappers.
                // A post with no clappers may have no list.
                int oldClappers = oldData.getUserIds() == null ? 0 : oldData.getUserIds().size();
                if (oldData.getLikeCount() < post.getLikeCount() && post.getUserIds() != null && oldClappers < post.getUserIds().size()) {
                    posts.set(i, post);
                    notifyItemRangeChanged(i, 1);
                    contain = true;
                } else {
                    post.setLikeCount(oldData.getLikeCount());
                    post.setUserIds(oldData.getUserIds());
                    posts.set(i, post);
                    notifyItemRangeChanged(i, 1);
                    return;
                }
                break;
            }
        }
        if (!contain) {
            addPost(post);
        }
    }

    /**
     * Being focusable and outside-touchable, with a transparent background, lets the popup close
     * on a touch outside it.
     */
    public static PopupWindow createOptionsPopup(MemeAdapter adapter, Post post) {
        PopupWindow popupWindow = new PopupWindow(adapter.activity);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutMemeOptionBinding menuOptionBinding = DataBindingUtil.inflate(LayoutInflater.from(adapter.activity), R.layout.layout_meme_option, null, false);
        // Approve is offered only to admins, only on unapproved posts, and never on the admin's
        // own post.
        if (adapter.isAdmin && !post.isApprove() && !post.getPostedBy().equalsIgnoreCase(MyApp.auth.getCurrentUser().getUid())) {
            menuOptionBinding.approveOption.setVisibility(View.VISIBLE);
        } else {
            menuOptionBinding.approveOption.setVisibility(View.GONE);
        }

        menuOptionBinding.approveOption.setOnClickListener(new OptionClickListener(adapter, popupWindow, post));

        // Delete closes the popup first, then asks for confirmation.
        menuOptionBinding.deleteOption.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            adapter.confirmDeletePost(post);
        });

        popupWindow.setContentView(menuOptionBinding.root);

        return popupWindow;
    }

    /**
     * Name and profile URL fall back to empty strings when the poster's profile is not loaded. All
     * three values go to the zoom screen as extras.
     */
    public static void openImageZoom(MemeAdapter adapter, Post post) {
        String name = "";
        String profileUrl = "";


        if (adapter.userModels.containsKey(post.getPostedBy())) {
            UserModel user = adapter.userModels.get(post.getPostedBy());

            if (user != null) {
                name = user.getFirstName();
                profileUrl = user.getUserProfileUrl();
            }
        }

        Intent intent = new Intent(adapter.activity, ImageZoomActivity.class);
        intent.putExtra("IMAGE_URL", post.getMediaUrl());
        intent.putExtra("NAME", name);
        intent.putExtra("PROFILE_URL", profileUrl);
        adapter.activity.startActivity(intent);
    }

    /**
     * Compact row. It shows only the image and wires options and zoom; bind leaves the options
     * button's visibility unchanged.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public final RowMemeProfileBinding binding;

        public ProfileViewHolder(RowMemeProfileBinding binding) {
            super(binding.root);
            this.binding = binding;
        }

        public void bind(Post post) {
            String postId = post.getPostId();

            binding.memeImage.setTag(postId);
            binding.memeImage.setPalette(post.getMediaUrl());

            binding.optionsButton.setOnClickListener(v -> createOptionsPopup(MemeAdapter.this, post).showAsDropDown(binding.optionsButton, 0, -50));
            itemView.setOnClickListener(v -> openImageZoom(MemeAdapter.this, post));
        }
    }


    /**
     * Shows a Yes/No dialog. Cancelling does nothing, and the list changes only after a successful
     * remote update.
     */
    public final void confirmDeletePost(Post post) {
        String title = activity.getString(R.string.delete_title);
        String message = activity.getString(R.string.delete_message);
        MemeActionListener confirmListener = new MemeActionListener() {
            @Override
            public void onConfirm() {
                // The post is soft-deleted by setting the "deleted" flag. The row is removed once
                // the update succeeds; a failure is shown instead.
                MyApp.postCollection.document(post.getPostId()).update("deleted", true).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        removePostById(post.getPostId());
                    } else {
                        DialogUtils.showThrowable(task.getException());
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        };

        DialogUtils.showConfirmDialog(activity, title, message, "Yes", "No", confirmListener);
    }

    /**
     * First step of the reward chain: it fetches the user's post data, then passes the result to
     * updateUserPostData. On failure the loading dialog is dismissed and the error goes to
     * MyApp.handleError with a retry callback that holds the same adapter, post and user.
     */
    public static void loadUserPostData(MemeAdapter adapter, Post post, UserModel userModel) {
        FirebaseOperations firebaseOperations = new FirebaseOperations(adapter.activity);
        firebaseOperations.getUserPostData(userModel.getUserId(), true, userPostData -> {
            adapter.updateUserPostData(post, userModel, userPostData);
            return null;
        }, e -> {
            adapter.progressHelper.dismiss();
            MyApp.handleError(adapter.activity, e, new RetryLoadCallback(adapter, post, userModel));

            return null;
        });
    }

    /**
     * Records this post for the user remotely. On success, an entry stamped with the current time
     * is added to the fetched list, so the list passed to awardMultipleRewards includes this
     * action. On failure, the retry callback keeps the list as it was.
     */
    public final void updateUserPostData(Post post, UserModel userModel, ArrayList<UsersPostData> userPostData) {
        FirebaseOperations firebaseOperations = new FirebaseOperations(activity);
        firebaseOperations.updateUserPostData(userModel.getUserId(), post.getPostId(), result -> {
            UsersPostData data = new UsersPostData();
            data.setTimeStamp(FirebaseOperations.Companion.now());
            userPostData.add(data);
            awardMultipleRewards(post, userModel, userPostData);
            return null;
        }, e -> {
            progressHelper.dismiss();
            MyApp.handleError(activity, e, new RetryRewardCallback(this, post, userModel, userPostData));
            return null;
        });
    }

    /**
     * The shared loading dialog goes along with the call, and the RewardCallback gets this adapter
     * and the post.
     */
    public final void awardMultipleRewards(Post post, UserModel userModel, ArrayList userPostData) {
        FirebaseOperations firebaseOperations = new FirebaseOperations(activity);
        firebaseOperations.multipleRewardForPost(progressHelper, post, userModel, userPostData, new RewardCallback(this, post));
    }
}
