package app.auth.rpc;

import com.zalvevia.jokeapp.model.Popular;
import com.zalvevia.jokeapp.model.Post;

/**
 * Listener of a meme row's actions and of a confirm dialog's choice.
 */
public interface MemeActionListener {

    /**
     * Only onConfirm and onCancel must be written; the other hooks do nothing unless overridden. A
     * confirm dialog calls onDismiss after either button and on back.
     */
    void onConfirm();

    void onCancel();

    default void onPrimaryAction() {
    }

    default void onPostAction(int position, Post post) {
    }

    default void onMessage(String message) {
    }

    default void onPostClick(int position, Post post) {
    }

    default void onPopularClick(int position, Popular popular) {
    }

    default void onDismiss() {
    }
}
