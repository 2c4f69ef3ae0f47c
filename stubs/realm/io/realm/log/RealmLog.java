// Stands in for the Realm library: its log, written to the Android log.
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    public static void debug(String format, Object... args) {
        Log.d("REALM", String.format(format, args));
    }
}
