/*
 * Marks a finished system download as complete in the app's Realm store and tells the rest of the
 * app about it. The download id from the intent is matched against SharedPreferences entries whose
 * keys start with "download-" and whose values are download ids, and the key's suffix gives the
 * file id. The matching preference entry is then removed and the Download row for that file is
 * flagged finished inside a Realm transaction. Finally a local DOWNLOAD_FINISHED broadcast carries
 * the file id.
 */
package net.sylarix.app.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import io.realm.Realm;

import java.util.Map;

import net.sylarix.app.realm.Download;

public class DownloadReceiver extends BroadcastReceiver {
    //Key for the Broadcast Action
    public static String DOWNLOAD_FINISHED = "net.sylarix.app.download_finished";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The default of -1 applies when the intent has no download id, and then normally no
        // stored entry matches.
        long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Log.d("test", "Download reference id: " + referenceId);

        SharedPreferences preferences = context.getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = preferences.getAll();
        long fileId = -1;
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            // Every value under a "download-" key must be a Long or the cast throws; e.g. key
            // "download-42" holding the intent's download id yields file id 42, and if several
            // keys hold the same id the last one iterated wins.
            if (entry.getKey().startsWith("download-") && ((Long) entry.getValue()) == referenceId) {
                fileId = Long.parseLong(entry.getKey().replace("download-", ""));
            }
        }
        Log.d("test", "Downloaded file id: " + fileId);

        // When no entry matched, nothing is changed and no broadcast is sent.
        if (fileId != -1) {
            Realm realm = Realm.getDefaultInstance();
            preferences.edit().remove("download-" + fileId).commit();
            realm.beginTransaction();
            Download download = realm.where(Download.class)
                    .equalTo("file_id", fileId)
                    .findFirst();
            if (download != null) {
                download.setFinished(true);
            }
            realm.commitTransaction();

            // Receivers registered with LocalBroadcastManager for DOWNLOAD_FINISHED get the file
            // id under the "fileId" extra.
            Intent localIntent = new Intent(DOWNLOAD_FINISHED);
            localIntent.putExtra("fileId", fileId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }
}
