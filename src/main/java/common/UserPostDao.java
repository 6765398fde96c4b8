package common;

import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import java.util.List;

/**
 * The table user_post. Its calls block, so they run off the main thread.
 */
public interface UserPostDao {
    /**
     * Rows already stored are skipped, not replaced.
     */
    void insertAll(List<UsersPostData> posts);

    /**
     * Every row, in no set order.
     */
    List<UsersPostData> getAll();
}
