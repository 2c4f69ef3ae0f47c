// Stands in for the Realm library: the accessors Realm's annotation processor generates for realm.Download.
package io.realm;

public interface DownloadRealmProxyInterface {

    long realmGet$file_id();

    void realmSet$file_id(long value);

    net.sylarix.app.realm.File realmGet$file();

    void realmSet$file(net.sylarix.app.realm.File value);

    java.util.Date realmGet$download_date();

    void realmSet$download_date(java.util.Date value);

    boolean realmGet$finished();

    void realmSet$finished(boolean value);

    long realmGet$download_id();

    void realmSet$download_id(long value);
}
