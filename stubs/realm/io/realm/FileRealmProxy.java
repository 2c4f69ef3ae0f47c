// Stands in for the Realm library: the generated companion of realm.File, as far as DownloadRealmProxy calls it.
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import net.sylarix.app.realm.File;

import org.json.JSONException;
import org.json.JSONObject;

class FileRealmProxy {

    static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (realmSchema.contains("File")) {
            return realmSchema.get("File");
        }
        return realmSchema.create("File")
                .add(new Property("id", RealmFieldType.INTEGER, true, true, true))
                .add(new Property("name", RealmFieldType.STRING, false, false, false))
                .add(new Property("description", RealmFieldType.STRING, false, false, false));
    }

    static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_File")) {
            Table table = sharedRealm.getTable("class_File");
            table.addColumn(RealmFieldType.INTEGER, "id", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "name", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "description", Table.NULLABLE);
            table.setPrimaryKey("id");
            return table;
        }
        return sharedRealm.getTable("class_File");
    }

    /** Stores a new File (an existing key throws) and returns its row index. */
    static long insert(Realm realm, File object, Map<RealmModel, Long> cache) {
        return rowIndex(realm, realm.copyToRealm(object), object, cache);
    }

    static long insertOrUpdate(Realm realm, File object, Map<RealmModel, Long> cache) {
        return rowIndex(realm, realm.copyToRealmOrUpdate(object), object, cache);
    }

    private static long rowIndex(Realm realm, File stored, File object, Map<RealmModel, Long> cache) {
        long rowIndex = realm.getTable(File.class).rows.indexOf(stored);
        cache.put(object, rowIndex);
        return rowIndex;
    }

    static File copyOrUpdate(Realm realm, File object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) {
            return (File) cached;
        }
        // The cache is only read, never filled; Realm's generated copy code records each new copy
        // in it.
        return update ? realm.copyToRealmOrUpdate(object) : realm.copyToRealm(object);
    }

    static File createDetachedCopy(File realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cached = cache.get(realmObject);
        // A cached copy is returned at any depth; generated code reuses it only when it was made
        // at this depth or shallower, else lowers its recorded depth.
        if (cached != null) {
            return (File) cached.object;
        }
        File copy = new File();
        cache.put(realmObject, new CacheData<RealmModel>(currentDepth, copy));
        copy.setId(realmObject.getId());
        copy.setName(realmObject.getName());
        copy.setDescription(realmObject.getDescription());
        return copy;
    }

    /** Sets only the keys the JSON has; with update, the stored File of that id is changed. */
    static File createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        File file = update ? (File) realm.getTable(File.class).find(json.getLong("id")) : null;
        if (file == null) {
            file = realm.createObjectInternal(File.class, json.getLong("id"), true, Collections.<String>emptyList());
        }
        if (json.has("name")) {
            file.setName(json.isNull("name") ? null : json.getString("name"));
        }
        if (json.has("description")) {
            file.setDescription(json.isNull("description") ? null : json.getString("description"));
        }
        return file;
    }

    static File createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        File file = new File();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null or absent id is passed over, leaving the id unset; Realm's generated code
            // throws IllegalArgumentException for either.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else if (name.equals("id")) {
                file.setId(reader.nextLong());
            } else if (name.equals("name")) {
                file.setName(reader.nextString());
            } else if (name.equals("description")) {
                file.setDescription(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(file);
    }
}
