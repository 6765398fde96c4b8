package app.auth.rpc;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import common.ApiCallback;
import common.ApiClient;
import common.ApiService;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PopularViewModel extends ViewModel {

    /** Pays amount Kin from the user's account to toAddress; onSuccess gets the transaction hash. */
    public void sendPayment(Activity activity, String toAddress, String amount, TransactionType type,
                            Function1<String, Unit> onSuccess, Function1<Throwable, Unit> onError) {
        ApiClient.getService().callApiSendPayment(new ApiService.PaymentRequest(toAddress, amount, type))
                .enqueue(new ApiCallback<>(onSuccess, onError));
    }
}
