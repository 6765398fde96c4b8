/*
 * Process-wide singleton set of clapped post ids, filled from stored clap records.
 */
package common;

import com.zalvevia.jokeapp.model.userdata.UsersClapData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids of the posts the user clapped, in memory.
 */
public final class ClapStore {
    private static final ClapStore INSTANCE = new ClapStore();

    /**
     * Synchronized so adds from different threads do not interleave; a repeated post id is kept
     * once.
     */
    public final Set<String> claps = Collections.synchronizedSet(new HashSet<>());

    private ClapStore() {
    }

    public static ClapStore getInstance() {
        return INSTANCE;
    }

    /**
     * Only adds: ids already held stay even when absent from records.
     */
    public void store(List<UsersClapData> records) {
        for (UsersClapData record : records) {
            claps.add(record.getPost_id());
        }
    }
}
