/*
 * Shares one OkHttp client whose interceptor adds the bearer token to each request, and builds a
 * new Retrofit service on each getService call.
 */
package common;

import com.zalvevia.jokeapp.app.MyApp;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the API server at R.string.api_base_url (or -Dapi.base.url); every request
 * carries the user's Firebase id token.
 */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request.Builder request = chain.request().newBuilder();
        // The token is read per request, so a refreshed BaseApp.firebaseToken applies at once;
        // while it is null, requests go without Authorization.
        if (BaseApp.firebaseToken != null) {
            request.header("Authorization", "Bearer " + BaseApp.firebaseToken);
        }
        return chain.proceed(request.build());
    }).build();

    public static ApiService getService() {
        // A system property overrides the resource URL; Retrofit requires the base URL to end with
        // a slash.
        String url = System.getProperty("api.base.url", MyApp.instance.getString(R.string.api_base_url));
        return new Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }
}
