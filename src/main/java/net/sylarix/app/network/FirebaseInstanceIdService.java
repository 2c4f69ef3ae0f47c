/*
 * When Firebase issues a new messaging token, sends it to the app's API, but only when a non-empty
 * api_token is stored in the app's shared preferences. The request is an asynchronous GET to
 * ContentProvider.BASE_URL_API, with the new token in the path and the API token as a query
 * parameter.
 */
package net.sylarix.app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        SharedPreferences preferences = getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);
        String apiToken = preferences.getString("api_token", "");

        // The empty default means a missing api_token skips the server update entirely.
        if (apiToken.length() > 0) {
            Log.d("Updated token: ", s);

            Request request = new Request.Builder()
                    .url(ContentProvider.BASE_URL_API + "update-token/" + s + "?api_token=" + apiToken)
                    .get()
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            // Failures are ignored and no response is checked, so a lost update is not retried
            // here.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing the response releases its connection back to OkHttp.
                    response.close();
                }
            });
        }
    }
}
