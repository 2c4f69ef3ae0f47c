/*
 * Wraps the app's network and local-storage access around one shared OkHttp client, an Activity
 * and a private SharedPreferences file. Event and registration lists are fetched only when their
 * stored timestamp is over 30 minutes old or a one-shot request flag is set. The results are
 * written into Realm inside transactions and then reported to the caller on the UI thread. The API
 * token saved by login, registration or password reset is sent as a query parameter on
 * authenticated requests, and isLoggedIn checks it. File downloads go through the system
 * DownloadManager into one external folder, which isDownloaded, deleteFile and logout also use,
 * with a Download row tracking each file.
 */
package net.sylarix.app.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.sylarix.app.R;
import net.sylarix.app.realm.Download;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.File;
import net.sylarix.app.realm.Registration;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentProvider {

    /**
     * Read once at class load from a JVM system property, with a built-in default. The two API
     * roots below are built from it, so both must end in a slash for the path concatenation in the
     * request methods to work.
     */
    public static final String BASE_URL = System.getProperty("net.sylarix.app.base_url", "https://app.seminar-hub.example/");
    public static final String BASE_URL_API = BASE_URL + "api/v1/";
    public static final String BASE_URL_API_2 = BASE_URL + "api/v2/";

    /**
     * One client serves every request from this object, so all calls share its connection pool and
     * dispatcher threads.
     */
    private OkHttpClient client;

    /**
     * Used for UI-thread posting, system services, dialogs and storage paths. getInstance and
     * setContext can replace it, so callbacks post to whichever Activity is current when the
     * response arrives.
     */
    private Activity context;

    private SharedPreferences prefs;
    /**
     * Lazily created by getInstance and never cleared, so it outlives the Activity that first
     * created it.
     */
    private static ContentProvider instance;

    /**
     * The preferences file holds the API token, the two last-update timestamps and the two
     * update-request flags read below.
     */
    public ContentProvider(Activity context) {
        this.context = context;
        prefs = context.getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);
        client = new OkHttpClient();
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on first use and then always swaps in the caller's Activity. Two
     * screens calling this in turn therefore share one object whose context is the one that called
     * last.
     */
    public static ContentProvider getInstance(Activity context) {
        if(instance == null) instance = new ContentProvider(context);
        instance.setContext(context);
        return instance;
    }

    /**
     * Asks the v2 API for a token for one video. The callback receives null on a network failure,
     * on any status other than 200, or when the body is not JSON or has no "token" key. It is
     * invoked on OkHttp's background thread, not on the UI thread.
     */
    public ContentProvider getVideoToken(final long videoId, final OnVideoTokenLoaded callback) {
        Request request = new Request.Builder().url(BASE_URL_API_2 + "videotoken/" + videoId + "?api_token=" + getApiToken()).build();
        Log.d("tasdf", "Making video token request for video id " + videoId);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callback.onLoaded(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 200) {
                    try {
                        JSONObject root = new JSONObject(response.body().string());
                        String videoToken = root.getString("token");
                        callback.onLoaded(videoToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLoaded(null);
                    }
                } else {
                    Log.d("asdf", response.toString());
                    callback.onLoaded(null);
                }
            }
        });
        return this;
    }

    public ContentProvider loadAllEvents(final OnEventsLoaded callback) {

        // The || short-circuits: when the data is already older than 30 minutes, the request flag
        // is not read and stays set. Otherwise updateAllEventsRequested clears the flag as it
        // reads it, even if isOnline then returns false and no request is made. A fresh install
        // has no timestamp, so the age is counted from the epoch and the first call always loads.
        if((minutesSinceLastAllEventsUpdate() > 30 || updateAllEventsRequested()) && isOnline()) {
            // Load all events from the server if the last update is older than 30 minutes or an update was requested

           Log.d("test", "Here, loading all events from server");

            Request request = new Request.Builder().url(BASE_URL_API + "events?api_token=" + getApiToken()).build();

            // Every outcome ends in onDataLoaded, whether it succeeded or failed, so the callback
            // signals completion, not success. Callers see the new data only through Realm.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dataLoaded(callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.code() == 200) {
                        // Realm instances are tied to their thread, so this callback opens its own
                        // instance on the OkHttp thread and closes it in the finally block.
                        Realm dbInstance = Realm.getDefaultInstance();
                        try {
                            JSONArray root = new JSONArray(response.body().string());
                            Log.d("test", "Realm Version: " + dbInstance.getVersion());

                            // All events are upserted in a single transaction. A JSON error
                            // partway through is rolled back in the catch, so no partial list is
                            // stored.
                            dbInstance.beginTransaction();
                            for(int i = 0; i < root.length(); i++) {
                                Event event = Event.parseJSON(root.getJSONObject(i));
                                dbInstance.copyToRealmOrUpdate(event);
                            }
                            dbInstance.commitTransaction();
                            Log.d("test", "Transaction is commited!");

                            // The timestamp is saved inside the UI runnable. With no Activity
                            // attached, the data is stored but the timestamp is not updated, so
                            // the next call loads again.
                            if(context != null) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prefs.edit().putLong("last_update_all_events", new Date().getTime()).commit();
                                        if(callback != null) callback.onDataLoaded();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(dbInstance.isInTransaction()) dbInstance.cancelTransaction();
                            dataLoaded(callback);
                        } finally {
                            dbInstance.close();
                        }
                    } else {
                        dataLoaded(callback);
                    }
                }
            });
        } else {
            // Data is fresh enough, or the device is offline, so the callback is posted
            // immediately and nothing is read from the network.
            if(context != null && callback != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataLoaded();
                    }
                });
            }
        }
        return this;
    }

    /**
     * Same freshness rule as loadAllEvents, using its own timestamp and request flag. The server
     * list is treated as the complete set of the user's registrations, so any local row missing
     * from it is removed.
     */
    public ContentProvider loadMyEvents(final OnEventsLoaded callback) {
        if((minutesSinceLastMyEventsUpdate() > 30 || updateMyEventsRequested()) && isOnline()) {
            // Load my events from the server if the last update is older than 30 minutes or an update was requested
            Request request = new Request.Builder().url(BASE_URL_API + "my-events?api_token=" + getApiToken()).build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dataLoaded(callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.code() == 200) {
                        Realm dbInstance = Realm.getDefaultInstance();
                        try {
                            JSONArray root = new JSONArray(response.body().string());

                            // Collects the ids just received so the second transaction can find
                            // stale rows.
                            ArrayList<Long> myEvents = new ArrayList<>();

                            dbInstance.beginTransaction();
                            for (int i = 0; i < root.length(); i++) {
                                Registration registration = Registration.parseJSON(root.getJSONObject(i));
                                dbInstance.copyToRealmOrUpdate(registration);
                                myEvents.add(registration.getId());
                            }
                            dbInstance.commitTransaction();

                            //Delete all Registrations that are not in the JSON Request
                            dbInstance.beginTransaction();
                            // Realm joins chained conditions with AND. For received ids 3 and 7
                            // the query becomes id != 3 AND id != 7, which matches exactly the
                            // registrations the server no longer returned.
                            RealmQuery<Registration> query = dbInstance.where(Registration.class);
                            // With an empty response no condition is added, so findAll matches
                            // every registration and all of them are deleted.
                            if(myEvents.size() > 0) {
                                RealmQuery<Registration> group = query.beginGroup();

                                for(Long id : myEvents) {
                                    group = group.notEqualTo("id", id);
                                }

                                query = group.endGroup();
                            }
                            RealmResults<Registration> registrations = query.findAll();
                            Log.d("test", "To delete: " + registrations);
                            registrations.deleteAllFromRealm();
                            dbInstance.commitTransaction();

                            if(context != null) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prefs.edit().putLong("last_update_my_events", new Date().getTime()).commit();
                                        if(callback != null) callback.onDataLoaded();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(dbInstance.isInTransaction()) dbInstance.cancelTransaction();
                            dataLoaded(callback);
                        } finally {
                            dbInstance.close();
                        }
                    } else {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onDataLoaded();
                            }
                        });
                    }
                }
            });
        } else {
            if(context != null && callback != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataLoaded();
                    }
                });
            }
        }
        return this;
    }

    /**
     * Returns 0 without touching the database when no token is stored. Otherwise it returns the
     * DownloadManager id, which is also stored on the Download row. The row is marked unfinished
     * here. The transaction is opened before the lookup so that an existing, managed row can be
     * changed through its setters.
     */
    public long downloadFile(File file) {
        long downloadId = 0;
        if(!isLoggedIn()) return downloadId;

        Realm dbInstance = Realm.getDefaultInstance();
        dbInstance.beginTransaction();
        Download download = new Download();

        // Reuses the row already tied to this file id, so downloading the same file again updates
        // one row instead of adding another.
        if(dbInstance.where(Download.class).equalTo("file_id", file.getId()).count() > 0) {
            download = dbInstance.where(Download.class).equalTo("file_id", file.getId()).findFirst();
        }

        download.setFile(file);
        download.setFileId(file.getId());
        download.setDownloadDate(new Date());
        download.setFinished(false);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Log.d("test", BASE_URL_API + "download/" + file.getId());
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(BASE_URL_API + "download/" + file.getId() + "?api_token=" + getApiToken()));
        downloadRequest.setTitle(file.getName());

        // Create Vet.event folder in the app's external files directory
        java.io.File externalStorage = context.getExternalFilesDir("Vet.event");

        if (!externalStorage.exists()) {
            externalStorage.mkdir();
        }

        // Download file in Vet.event Folder with the file id as the filename
        downloadRequest.setDestinationInExternalFilesDir(context.getApplicationContext(), null, "Vet.event" + "/" + file.getId());
        // The destination set above resolves to the same folder that
        // getExternalFilesDir("Vet.event") returns, with the file id as the file name.
        // isDownloaded, deleteFile and logout rely on that naming.
        downloadId = manager.enqueue(downloadRequest);
        download.setDownloadId(downloadId);

        dbInstance.copyToRealmOrUpdate(download);
        dbInstance.commitTransaction();
        dbInstance.close();

        return downloadId;
    }

    /**
     * Removes every Download row first and then every file in the download folder. Files not yet
     * finished by DownloadManager are not cancelled here.
     */
    public void deleteAllFiles() {
        Realm dbInstance = Realm.getDefaultInstance();
        dbInstance.beginTransaction();
        dbInstance.delete(Download.class);
        dbInstance.commitTransaction();

        java.io.File path = context.getExternalFilesDir("Vet.event");
        if(path.exists()) for(java.io.File saved : path.listFiles()) saved.delete();
    }

    public ContentProvider loadImage(final String imageUrl, final OnImageLoaded callback) {
        return loadImage(imageUrl, callback, true);
    }

    /**
     * The cache file name is the decimal hashCode of the URL, in the app's private "cache"
     * directory. When resource is true the string is treated as a path under the v1 API root. When
     * it is false it is used as a full URL.
     */
    public ContentProvider loadImage(final String imageUrl, final OnImageLoaded callback, boolean resource) {
        final java.io.File path = context.getDir("cache", Context.MODE_PRIVATE);
        final java.io.File image = new java.io.File(path, "" + imageUrl.hashCode());

        // A cache hit calls back at once on the caller's thread. A network load calls back later
        // on the UI thread, and only if an Activity is attached.
        if(image.exists()) {
            callback.onLoaded(image);
        } else {

            Request.Builder builder = new Request.Builder();
            if(resource) builder.url(BASE_URL_API + imageUrl);
            else builder.url(imageUrl);
            Request request = builder.build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(context != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(null);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.code() == 200) {
                        // The body is first written to a uniquely named temporary file and only
                        // then renamed. The final name that exists() checks therefore never points
                        // at a half-written image.
                        java.io.File temporaryFile = new java.io.File(image.getParentFile(), "cache-" + UUID.randomUUID().toString());
                        BufferedSink sink = Okio.buffer(Okio.sink(temporaryFile));
                        sink.writeAll(response.body().source());
                        sink.close();
                        temporaryFile.renameTo(image);
                        if(context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(image);
                                }
                            });
                        }
                    } else {
                        if(context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(null);
                                }
                            });
                        }
                    }
                }
            });

        }

        return this;
    }

    /**
     * Only the email is sent. The callback gets true only when the JSON has "success": true and a
     * user object with an api_token, which is then stored. Every other case, including a malformed
     * body, gives false. It runs on OkHttp's background thread.
     */
    public void login(String email, final OnLoggedIn callback) {
        FormBody body = new FormBody.Builder().add("email", email).build();
        final Request request = new Request.Builder().url(BASE_URL_API + "login").post(body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.loggedIn(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject root = new JSONObject(response.body().string());
                    // A missing "success" key counts as failure. The HTTP status code is not
                    // checked, so only the body decides the outcome.
                    boolean success = root.has("success") ? root.getBoolean("success") : false;

                    if(success) {
                        if(root.has("user") && root.getJSONObject("user").has("api_token")) {
                            prefs.edit().putString("api_token", root.getJSONObject("user").getString("api_token")).commit();
                            callback.loggedIn(true);
                        } else {
                            callback.loggedIn(false);
                        }
                    } else {
                        callback.loggedIn(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.loggedIn(false);
                }
            }
        });
    }

    /**
     * Same response handling as login. A server that also returns a token leaves the user signed
     * in immediately.
     */
    public void register(String name, String email, String password, String password_confirmation, final OnLoggedIn callback) {
        FormBody body = new FormBody.Builder()
                .add("name", name)
                .add("email", email)
                .add("password", password)
                .add("password_confirmation", password_confirmation)
                .build();

        Request request = new Request.Builder().url(BASE_URL_API + "register").post(body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.registered(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject root = new JSONObject(response.body().string());
                    boolean success = root.has("success") ? root.getBoolean("success") : false;

                    if(success) {
                        // When a token comes back, the result is reported through loggedIn rather
                        // than registered. Callers must handle both methods to learn the outcome
                        // of a registration.
                        if(root.has("user") && root.getJSONObject("user").has("api_token")) {
                            prefs.edit().putString("api_token", root.getJSONObject("user").getString("api_token")).commit();
                            callback.loggedIn(success);
                        } else {
                            callback.registered(true);
                        }
                    } else {
                        callback.registered(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.registered(false);
                }
            }
        });
    }

    /**
     * Reports the server's "success" value through passwordReset. A token in a successful response
     * is saved as a side effect, just as in login.
     */
    public void reset(String email, final OnLoggedIn callback) {
        FormBody body = new FormBody.Builder()
                .add("email", email)
                .build();

        Request request = new Request.Builder().url(BASE_URL_API + "password/email").post(body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.passwordReset(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject root = new JSONObject(response.body().string());
                    boolean success = root.has("success") ? root.getBoolean("success") : false;

                    if(success) {
                        if(root.has("user") && root.getJSONObject("user").has("api_token")) {
                            prefs.edit().putString("api_token", root.getJSONObject("user").getString("api_token")).commit();
                        }
                    }
                    callback.passwordReset(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.passwordReset(false);
                }
            }
        });
    }
    /**
     * One listener serves login, register and reset. Each flow calls its own method, except that a
     * registration returning a token calls loggedIn.
     */
    public interface OnLoggedIn {
        void loggedIn(boolean success);
        void registered(boolean success);
        void passwordReset(boolean success);
    }


    /**
     * The token is placed in the URL path as given, followed by the API token. Network failures
     * are ignored.
     */
    public void updateFCMToken(String token) {
        Request request = new Request.Builder().url(BASE_URL_API + "update-token/" + token + "?api_token=" + getApiToken()).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("test", "Got: " + response.body());
                // The body is never read, so closing the response is what releases the connection
                // back to the client's pool.
                response.close();
            }
        });
    }

    /**
     * Builds and shows the dialog in one step. The email field is read only when the positive
     * button is pressed, and the dialog is dismissed before the asynchronous login finishes.
     */
    public Dialog createLoginDialog(final OnLoggedIn callback) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_login, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Login");
        builder.setView(layout);
        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = ((EditText) layout.findViewById(R.id.dialog_login_email)).getText().toString();
                ContentProvider.this.login(email, callback);
                dialog.dismiss();
            }
        });

        return builder.show();
    }

    /**
     * The reset request is started from the positive button. The negative button just dismisses
     * the dialog.
     */
    public Dialog createPasswordResetDialog(final OnLoggedIn callback) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_reset_password, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Passwort zurücksetzen");
        builder.setView(layout);
        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Zurücksetzen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = ((EditText) layout.findViewById(R.id.dialog_reset_password_email)).getText().toString();
                ContentProvider.this.reset(email, callback);
                dialog.dismiss();
            }
        });

        return builder.show();
    }

    /**
     * All four fields go to register unchecked. Any comparison of password and confirmation is
     * left to the server's response.
     */
    public Dialog createRegisterDialog(final OnLoggedIn callback) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_register, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Account erstellen");
        builder.setView(layout);
        builder.setPositiveButton("Registrieren", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = ((EditText) layout.findViewById(R.id.dialog_register_name)).getText().toString();
                String email = ((EditText) layout.findViewById(R.id.dialog_register_email)).getText().toString();
                String password = ((EditText) layout.findViewById(R.id.dialog_register_password)).getText().toString();
                String password_confirm = ((EditText) layout.findViewById(R.id.dialog_register_password_confirmation)).getText().toString();
                ContentProvider.this.register(name, email, password, password_confirm, callback);
                dialog.dismiss();
            }
        });

        return builder.show();
    }

    /**
     * Shows a confirmation dialog and returns it. Nothing is deleted unless the positive button is
     * chosen.
     */
    public Dialog deleteFile(final File file) {
        return new AlertDialog.Builder(context)
                .setTitle("File löschen")
                .setMessage("Wollen Sie dieses File von Ihrem Gerät löschen? Sie können es jederzeit wieder herunterladen.")
                .setPositiveButton("Löschen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every Download row for this file id is removed, so a repeated download
                        // starts from a fresh row.
                        Realm dbInstance = Realm.getDefaultInstance();
                        dbInstance.beginTransaction();
                        RealmResults<Download> downloads = dbInstance.where(Download.class).equalTo("file_id", file.getId()).findAll();
                        for(Download d : downloads) d.deleteFromRealm();
                        dbInstance.commitTransaction();

                        // Delete file itself
                        java.io.File externalStorage = context.getExternalFilesDir("Vet.event");
                        java.io.File saveFile = new java.io.File(externalStorage, "" + file.getId());
                        if(saveFile.exists()) saveFile.delete();

                        // Broadcasts the deleted file's id so other components can update their
                        // views. The file itself is already gone by then.
                        Intent intent = new Intent("net.sylarix.app.file_deleted");
                        intent.putExtra("file_id", file.getId());
                        context.sendBroadcast(intent);
                    }
                })
                .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
        }).show();
    }

    /**
     * Returns without calling the callback when no token is stored. Otherwise the callback gets
     * the body's "success" value, or false on a network or JSON error, on OkHttp's background
     * thread.
     */
    public void requestEmail(long id, final OnEmailSent callback) {
        if(!isLoggedIn()) return;

        Request request = new Request.Builder().url(BASE_URL_API + "request/" + id + "?api_token=" + getApiToken()).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.emailSent(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject root = new JSONObject(response.body().string());
                    boolean success = root.has("success") ? root.getBoolean("success") : false;
                    callback.emailSent(success);
                } catch(JSONException e) {
                    e.printStackTrace();
                    callback.emailSent(false);
                }
            }
        });
    }

    /**
     * Same pattern as requestEmail against the request-all endpoint, with the same silent return
     * when no token is stored.
     */
    public void requestAllFiles(long id, final OnEmailSent callback) {
        if(!isLoggedIn()) return;

        Request request = new Request.Builder().url(BASE_URL_API + "request-all/" + id + "?api_token=" + getApiToken()).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.emailSent(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject root = new JSONObject(response.body().string());
                    boolean success = root.has("success") ? root.getBoolean("success") : false;
                    callback.emailSent(success);
                } catch(JSONException e) {
                    e.printStackTrace();
                    callback.emailSent(false);
                }
            }
        });
    }

    /**
     * Checks the local Realm copy only, so the answer reflects the last successful loadMyEvents
     * run.
     */
    public boolean isRegistered(Event event) {
        Realm dbInstance = Realm.getDefaultInstance();
        boolean registered = dbInstance.where(Registration.class).equalTo("event_id", event.getId()).count() > 0;
        dbInstance.close();
        return registered;
    }

    /**
     * The token is overwritten with an empty string rather than removed, which isLoggedIn treats
     * as logged out. Event rows and both update timestamps are kept.
     */
    public void logout() {
        prefs.edit().putString("api_token", "").commit();

        Realm dbInstance = Realm.getDefaultInstance();

        // Clear the Vet.event folder in the app's external files directory, where files are downloaded to
        java.io.File file = context.getExternalFilesDir("Vet.event");
        // list() is null when the path is not a readable directory, so the loop runs only when
        // there are entries to delete.
        if(file.exists() && file.list() != null) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new java.io.File(file, children[i]).delete();
            }
        }

        // Download and Registration rows are cleared in one transaction after the files are
        // removed, so no Download row points at a file already deleted.
        dbInstance.beginTransaction();
        dbInstance.delete(Download.class);
        dbInstance.delete(Registration.class);
        dbInstance.commitTransaction();
    }

    public interface OnImageLoaded {
        void onLoaded(java.io.File image);
    }

    /**
     * Carries no data. The loaded events are read back from Realm after the call.
     */
    public interface OnEventsLoaded {
        void onDataLoaded();
    }

    public interface OnVideoTokenLoaded {
        void onLoaded(String videoToken);
    }

    public interface OnAllEventsLoaded {
        void onDataLoaded(Event[] events);
    }

    public interface OnMyEventsLoaded {
        void onDataLoaded(Event[] events);
    }

    public interface OnEmailSent {
        void emailSent(boolean success);
    }


    public interface OnFileDelete {
        void delete(boolean success);
    }

    /**
     * Posts completion to the UI thread only when both an Activity and a callback exist. Otherwise
     * the notification is dropped.
     */
    private void dataLoaded(final OnEventsLoaded callback) {
        if(context != null && callback != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onDataLoaded();
                }
            });
        }
    }

    /**
     * No active network gives false. A network that exists but is still connecting also gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo == null) return false;
        return networkInfo.isConnected();
    }

    /**
     * Checks only that a file with this id exists in the download folder. A download that is still
     * in progress may already have created it.
     */
    public boolean isDownloaded(File file) {
        java.io.File externalStorage = context.getExternalFilesDir("Vet.event");
        java.io.File saveFile = new java.io.File(externalStorage, "" + file.getId());
        return saveFile.exists();
    }

    /**
     * Truncates toward zero: 30 minutes 59 seconds gives 30, which does not pass the "> 30" test
     * in loadAllEvents, while 45 minutes (2,700,000 ms) gives 45 and triggers a reload.
     */
    public long minutesSinceLastAllEventsUpdate() {
        long time = new Date().getTime() - prefs.getLong("last_update_all_events", 0);
        return TimeUnit.MILLISECONDS.toMinutes(time);
    }

    public long minutesSinceLastMyEventsUpdate() {
        long time = new Date().getTime() - prefs.getLong("last_update_my_events", 0);
        return TimeUnit.MILLISECONDS.toMinutes(time);
    }

    /**
     * Reads the one-shot flag and clears it at once, so each request triggers at most one reload.
     */
    public boolean updateAllEventsRequested() {
        boolean result = prefs.getBoolean("update_requested_all_events", false);
        prefs.edit().putBoolean("update_requested_all_events", false).commit();
        return result;
    }

    public boolean updateMyEventsRequested() {
        boolean result = prefs.getBoolean("update_requested_my_events", false);
        prefs.edit().putBoolean("update_requested_my_events", false).commit();
        return result;
    }

    /**
     * Both tests are needed: the key exists after logout, but then holds an empty string.
     */
    public boolean isLoggedIn() {
        return prefs.contains("api_token") && !getApiToken().equals("");
    }

    /**
     * Returns an empty string when no token was ever saved, so URLs built with it then carry an
     * empty api_token parameter.
     */
    public String getApiToken() {
        return prefs.getString("api_token", "");
    }

    /**
     * Starts a form body that includes api_token only when isLoggedIn holds. Otherwise the builder
     * is returned empty.
     */
    private FormBody.Builder getAuthenticatedBody() {
        FormBody.Builder body = new FormBody.Builder();
        if(isLoggedIn()) body.add("api_token", getApiToken());
        return body;
    }
}
