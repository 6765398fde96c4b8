/*
 * Checks UserRepository's SQLite store of claps and posts under Robolectric, making its calls from
 * pool threads through CompletableFuture and blocking on get(). The cases cover a fresh file
 * opening empty and a file whose user_clap table has another schema failing with an Expected/Found
 * message. They also cover rows reading back as written, a post with a repeated timestamp being
 * dropped, and clear emptying both tables only when called off the main thread.
 */
package common;

import static java.util.concurrent.CompletableFuture.runAsync;
import static java.util.concurrent.CompletableFuture.supplyAsync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.Timestamp;
import com.zalvevia.jokeapp.model.userdata.UsersClapData;
import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static UsersPostData post(String postId) {
        UsersPostData post = new UsersPostData();
        post.setPost_id(postId);
        // 5 s plus 7,000,000 ns is 5007 ms, the value a saved post reads back with. Every post
        // built here shares that timestamp.
        post.setTimeStamp(new Timestamp(5, 7000000));
        return post;
    }

    private static void saveClap(UserRepository repository, String postId, long time) throws Exception {
        UsersClapData clap = new UsersClapData();
        clap.setPost_id(postId);
        clap.setTimeStamp(time);
        Job job = repository.saveClaps(List.of(clap));
        // saveClaps returns a coroutine Job, so this polls every 5 ms until the write has
        // finished, before any read.
        while (job.isActive()) {
            Thread.sleep(5);
        }
    }

    @Test
    public void freshFileGetsBothTablesAndOpensAgainWithItsIdentityHash() throws Exception {
        assertTrue(supplyAsync(() -> new UserRepository(context).getClaps()).get().isEmpty());
        assertTrue(supplyAsync(() -> new UserRepository(context).getPosts()).get().isEmpty());
    }

    @Test
    public void changedSchemaFailsValidationWithExpectedAndFound() throws Exception {
        File file = context.getDatabasePath(UserRepository.DATABASE_NAME);
        // The databases folder may not exist yet in a fresh app, and openOrCreateDatabase creates
        // only the file.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE user_clap (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, post_id TEXT, timeStamp INTEGER NOT NULL)");
        old.setVersion(1);
        old.close();

        String message = assertThrows(ExecutionException.class,
                () -> supplyAsync(() -> new UserRepository(context).getClaps()).get()).getCause().getMessage();
        assertTrue(message, message.contains("user_clap(com.zalvevia.jokeapp.model.userdata.UsersClapData).\n Expected:\n"));
        // Searching only after Found: ties the nullable post_id to what the file holds, not to the
        // expected schema.
        assertTrue(message, message.substring(message.indexOf(" Found:\n")).contains("name=post_id, type=TEXT, notNull=false"));
    }

    @Test
    public void clapAndPostRowsRoundTrip() throws Exception {
        UserRepository repository = new UserRepository(context);
        saveClap(repository, "p1", 1000L);
        saveClap(repository, "p1", 1001L);
        UsersClapData clap = supplyAsync(repository::getClaps).get().get(1);
        assertEquals("p1", clap.getPost_id());
        assertEquals(1001L, clap.getTimeStamp());

        runAsync(() -> repository.savePosts(List.of(post("p2")))).get();
        UsersPostData read = supplyAsync(repository::getPosts).get().get(0);
        assertEquals("p2", read.getPost_id());
        assertEquals(5007L, read.getTimeStamp());
    }

    @Test
    public void secondRowWithSameTimeStampIsRefused() throws Exception {
        UserRepository repository = new UserRepository(context);
        // Both posts carry the same 5007 ms timestamp. savePosts still completes normally, and
        // only the first row is kept.
        runAsync(() -> repository.savePosts(List.of(post("first"), post("second")))).get();
        List<UsersPostData> posts = supplyAsync(repository::getPosts).get();
        assertEquals(1, posts.size());
        assertEquals("first", posts.get(0).getPost_id());
    }

    @Test
    public void clearAllTablesEmptiesBothTablesOffTheMainThreadOnly() throws Exception {
        UserRepository repository = new UserRepository(context);
        saveClap(repository, "p1", 1000L);
        runAsync(() -> repository.savePosts(List.of(post("p2")))).get();
        // Called on the test's main thread, clear throws, while the same call through runAsync
        // empties both tables.
        assertThrows(IllegalStateException.class, repository::clear);

        runAsync(repository::clear).get();
        assertTrue(supplyAsync(repository::getClaps).get().isEmpty());
        assertTrue(supplyAsync(repository::getPosts).get().isEmpty());
    }
}
