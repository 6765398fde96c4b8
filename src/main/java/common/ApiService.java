/*
 * Declares three POST endpoints; only sendPayment takes a JSON body, built from PaymentRequest.
 * Each returns a Retrofit Call to enqueue, for example with ApiCallback.
 */
package common;

import app.auth.rpc.TransactionType;
import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's API server: Kin accounts and payments of the signed-in user.
 */
public interface ApiService {
    @POST("createUserAndInitBalance")
    Call<AccountPayload> callApiCreateUserAndInitBalance();

    @POST("mergeAccounts")
    Call<String> callApiMergeAccounts();

    /** Answers the transaction hash. */
    @POST("sendPayment")
    Call<String> callApiSendPayment(@Body PaymentRequest request);

    /**
     * Gson writes the fields under their own names, destination, amount and type; amount is text,
     * so callers format the number themselves.
     */
    class PaymentRequest {
        final String destination;
        final String amount;
        final TransactionType type;

        public PaymentRequest(String destination, String amount, TransactionType type) {
            this.destination = destination;
            this.amount = amount;
            this.type = type;
        }
    }
}
