package net.sylarix.app;

import android.app.Application;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import net.sylarix.app.realm.Migration;

/**
 * Sets up the database before any activity, receiver or service of the app runs.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        // Migration's last step brings a store to version 5.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(5)
                .migration(new Migration())
                .build());
    }
}
