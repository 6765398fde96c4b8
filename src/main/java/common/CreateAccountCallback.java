package common;

import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Answer of the account creation: the new account's keys.
 */
public class CreateAccountCallback extends ApiCallback<AccountPayload> {
    /**
     * onSuccess gets the account payload and onError the failure; ApiCallback decides which one
     * runs.
     */
    public CreateAccountCallback(Function1<AccountPayload, Unit> onSuccess, Function1<Throwable, Unit> onError) {
        super(onSuccess, onError);
    }
}
