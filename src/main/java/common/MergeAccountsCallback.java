/*
 * ApiCallback for the merge call, whose success value is a String; it only hands both handlers to
 * ApiCallback.
 */
package common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Answer of the account merge.
 */
public class MergeAccountsCallback extends ApiCallback<String> {
    public MergeAccountsCallback(Function1<String, Unit> onSuccess, Function1<Throwable, Unit> onError) {
        super(onSuccess, onError);
    }
}
