/*
 * Adapts a Retrofit callback to two Kotlin functions and runs whichever applies on the main
 * thread. Non-2xx responses are turned into exceptions and routed through onFailure, so the error
 * function receives every kind of failure.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands an API answer to the caller on the main looper. Errors carry what MyApp.toErrorMessage reads:
 * "403" for a refused token, "API_MESSAGE:text" for the server's message; network failures as they are.
 */
public class ApiCallback<T> implements Callback<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Function1<? super T, Unit> onSuccess;
    private final Function1<? super Throwable, Unit> onError;

    public ApiCallback(Function1<? super T, Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // A successful response may still carry a null body, which is passed on as it is.
            main.post(() -> onSuccess.invoke(response.body()));
        } else if (response.code() == 403) {
            onFailure(call, new Exception("403"));
        } else {
            Exception error;
            try {
                // For an error body {"message":"Not enough Kin"} the exception text becomes
                // "API_MESSAGE:Not enough Kin"; a missing body, non-JSON text or an absent message
                // field lands in the catch instead.
                error = new Exception("API_MESSAGE:" + JsonParser.parseString(response.errorBody().string())
                        .getAsJsonObject().get("message").getAsString());
            } catch (Exception noMessage) {
                // Keeps the status code and response so the caller can still tell what the server
                // answered.
                error = new HttpException(response);
            }
            onFailure(call, error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        main.post(() -> onError.invoke(t));
    }
}
