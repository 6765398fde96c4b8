package app.auth.rpc;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import common.ApiCallback;
import common.ApiClient;
import common.ApiService;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds Home's setup flags and the Kin payment call. The flags are set with postValue, which works
 * from any thread.
 */
public class PopularViewModel extends ViewModel {

    /** Pays amount Kin from the user's account to toAddress; onSuccess gets the transaction hash. */
    public void sendPayment(Activity activity, String toAddress, String amount, TransactionType type,
                            Function1<String, Unit> onSuccess, Function1<Throwable, Unit> onError) {
        // The call is enqueued, so this returns at once. The outcome arrives later through
        // onSuccess or onError, wrapped by ApiCallback.
        ApiClient.getService().callApiSendPayment(new ApiService.PaymentRequest(toAddress, amount, type))
                .enqueue(new ApiCallback<>(onSuccess, onError));
    }

    /** True when Home may go on to its screens. */
    public final MutableLiveData<Boolean> pushTokenState = new MutableLiveData<>();
    /** True when Home's last setup step failed. */
    public final MutableLiveData<Boolean> errorState = new MutableLiveData<>();

    /** Lets Home go on when online, else reports the step as failed. */
    public void navigateHome(Activity activity) {
        (Navigator.isNetworkAvailable(activity) ? pushTokenState : errorState).postValue(true);
    }
}
