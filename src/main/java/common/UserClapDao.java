package common;

import com.zalvevia.jokeapp.model.userdata.UsersClapData;

import java.util.List;

/**
 * The table user_clap. Its calls block, so they run off the main thread.
 */
public interface UserClapDao {
    /**
     * Rows already stored are skipped, not replaced.
     */
    void insertAll(List<UsersClapData> claps);

    /**
     * Every row, in no set order.
     */
    List<UsersClapData> getAll();
}
