/*
 * Exercises ApiClient and the payment view model against an ApiServer started fresh for each test.
 * Signing in only sets BaseApp.firebaseToken. Each request sends both its success and error
 * callbacks to take, which stores the answer in a shared field that await polls while idling the
 * main looper. The tests cover repeated account creation, merging, payments and rejected tokens.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.auth.rpc.PopularViewModel;
import app.auth.rpc.TransactionType;
import com.zalvevia.jokeapp.app.MyAppTest;
import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;
import com.zalvevia.jokeapp.server.ApiServer;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ApiServer server;
    /**
     * take writes this field and await clears it. Null means no answer yet, so each await waits
     * for a fresh one.
     */
    private Object result;

    @Before
    public void startServer() throws Exception {
        server = MyAppTest.startApiServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.base.url");
        BaseApp.firebaseToken = null;
    }

    private Unit take(Object answer) {
        // An answer arriving on any other thread is replaced by a marker string, so the test's
        // comparison with the expected value fails.
        result = Looper.myLooper() == Looper.getMainLooper() ? answer : "answered off the main looper";
        return Unit.INSTANCE;
    }

    private Object await() throws InterruptedException {
        // Polls at most 200 rounds of idling plus a 20 ms sleep, about 4 s, after which null is
        // returned.
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Object answer = result;
        result = null;
        return answer;
    }

    private static void signIn(String uid) {
        // The token is the uid, then an expiry in epoch seconds ten minutes ahead, then x. At 1000
        // s now, ann gets ann.1600.x.
        BaseApp.firebaseToken = uid + "." + (System.currentTimeMillis() / 1000 + 600) + ".x";
    }

    private AccountPayload create(String uid) throws InterruptedException {
        signIn(uid);
        ApiClient.getService().callApiCreateUserAndInitBalance().enqueue(new CreateAccountCallback(this::take, this::take));
        return (AccountPayload) await();
    }

    private Object pay(String uid, String to, String amount) throws InterruptedException {
        signIn(uid);
        new PopularViewModel().sendPayment(null, to, amount, TransactionType.SPEND, this::take, this::take);
        return await();
    }

    private static String message(Object error) {
        return ((Throwable) error).getMessage();
    }

    @Test
    public void createIsIdempotentAndMergeNeedsAnAccount() throws Exception {
        AccountPayload first = create("ann");
        assertTrue(first.getPublicKey().matches("G[A-Z2-7]{55}") && first.getSecretKey().matches("S[A-Z2-7]{55}"));
        AccountPayload again = create("ann");
        assertEquals(first.getPublicKey(), again.getPublicKey());
        assertEquals(first.getSecretKey(), again.getSecretKey());
        String bob = create("bob").getPublicKey();
        assertNotEquals(first.getPublicKey(), bob);
        // The token is still bob's from the last create, so the merge answers with bob's public
        // key.
        ApiClient.getService().callApiMergeAccounts().enqueue(new MergeAccountsCallback(this::take, this::take));
        assertEquals(bob, await());
        // cid has no account, so the merge fails with the server's message after the API_MESSAGE:
        // prefix.
        signIn("cid");
        ApiClient.getService().callApiMergeAccounts().enqueue(new MergeAccountsCallback(this::take, this::take));
        assertEquals("API_MESSAGE:You have no Kin account yet.", message(await()));
    }

    @Test
    public void paymentsMoveKinOrComeBackWithTheServersMessage() throws Exception {
        String ann = create("ann").getPublicKey();
        String bob = create("bob").getPublicKey();
        // If both accounts start at 100 Kin with no fee: ann pays 60 and keeps 40, so a second 60
        // fails. Bob then holds 160 and sends all of it, and at 0 he cannot send 1.
        assertTrue(((String) pay("ann", bob, "60")).matches("[0-9a-f]{64}"));
        assertEquals("API_MESSAGE:Your Kin balance is too low for this payment.", message(pay("ann", bob, "60")));
        assertTrue(pay("bob", ann, "160") instanceof String);
        assertEquals("API_MESSAGE:Your Kin balance is too low for this payment.", message(pay("bob", ann, "1")));
        assertEquals("API_MESSAGE:The destination account does not exist.", message(pay("ann", "G" + "A".repeat(55), "1")));
        assertEquals("API_MESSAGE:The amount must be a positive whole number of Kin.", message(pay("ann", bob, "-5")));
    }

    @Test
    public void withoutAValidTokenTheErrorIs403() throws Exception {
        ApiClient.getService().callApiCreateUserAndInitBalance().enqueue(new CreateAccountCallback(this::take, this::take));
        assertEquals("403", message(await()));
        // An expiry 1 s after the epoch is long past, so this token is refused just like having
        // none.
        BaseApp.firebaseToken = "ann.1.x";
        ApiClient.getService().callApiCreateUserAndInitBalance().enqueue(new CreateAccountCallback(this::take, this::take));
        assertEquals("403", message(await()));
    }
}
