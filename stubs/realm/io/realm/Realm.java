// Stands in for the Realm library: the default store, its file, transactions and upserts.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store file is "default.realm" in the files folder, rewritten as JSON at every commit:
 * {"version": 5, "classes": {"Download": {"class": "net.sylarix.app.realm.Download",
 *     "fields": ["file_id", "file", "download_date", "download_id", "finished"],
 *     "objects": [{"file_id": 7, "file": {"class": "File", "key": 7}, "download_date": 1700000000000,
 *                  "download_id": 3, "finished": true}]}, "File": {...}}}
 * "version" is the schema version, "fields" the stored schema of a class (checked against its model
 * class, after the migration if the version is older), "class" its model class. Dates are epoch
 * millis, links {"class": simple name, "key": primary key}, RealmLists arrays of keys; a field an
 * object lacks keeps the model's default.
 */
public class Realm extends BaseRealm {

    private static java.io.File folder;
    private static RealmConfiguration configuration;
    private static volatile SharedRealm store;
    /** Each table's rows and each stored object's field values when the running transaction began. */
    private static final Map<Table, List<RealmModel>> rowsBefore = new IdentityHashMap<>();
    private static final Map<RealmModel, Object[]> valuesBefore = new IdentityHashMap<>();

    private Realm(SharedRealm sharedRealm) {
        super(sharedRealm);
    }

    /** Forgets the open store; the next Realm reads the store file in the context's files folder. */
    public static void init(Context context) {
        init(context.getFilesDir());
    }

    static synchronized void init(java.io.File filesFolder) {
        // Every call closes the open store and resets the configuration to the default, so
        // instances opened before fail checkIfValid; Realm.init does its set-up only on the first
        // call and closes nothing.
        if (store != null) {
            store.close();
        }
        store = null;
        folder = filesFolder;
        configuration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration defaultConfiguration) {
        configuration = defaultConfiguration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (folder == null) {
            throw new IllegalStateException("Call Realm.init(Context) first.");
        }
        if (store == null) {
            store = open(new java.io.File(folder, "default.realm"), configuration);
        }
        // A new instance is made on every call, where Realm returns the calling thread's cached
        // instance and counts its references.
        return new Realm(store);
    }

    public long getVersion() {
        return sharedRealm.version;
    }

    public void beginTransaction() {
        checkIfValid();
        if (sharedRealm.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("This thread is already in a transaction.");
        }
        sharedRealm.lock.lock();
        for (Table table : sharedRealm.tables()) {
            rowsBefore.put(table, new ArrayList<>(table.rows));
            for (RealmModel object : table.rows) {
                List<Field> fields = Table.fields(object.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = Table.get(fields.get(i), object);
                    // A list is kept with its items, since the transaction may change it in place.
                    values[i] = value instanceof RealmList ? new Object[] {value, new ArrayList<>((RealmList<?>) value)} : value;
                }
                valuesBefore.put(object, values);
            }
        }
    }

    public boolean isInTransaction() {
        return sharedRealm.lock.isHeldByCurrentThread();
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            save(sharedRealm);
        } finally {
            endTransaction();
        }
    }

    /** Drops the transaction's changes: the rows and values are set back to those at its begin. */
    @SuppressWarnings("unchecked")
    public void cancelTransaction() {
        checkInTransaction();
        try {
            for (Table table : sharedRealm.tables()) {
                List<RealmModel> rows = rowsBefore.get(table);
                table.rows.clear();
                if (rows != null) {
                    table.rows.addAll(rows);
                }
            }
            for (Map.Entry<RealmModel, Object[]> entry : valuesBefore.entrySet()) {
                List<Field> fields = Table.fields(entry.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    Object value = entry.getValue()[i];
                    if (value instanceof Object[]) {
                        RealmList<RealmModel> list = (RealmList<RealmModel>) ((Object[]) value)[0];
                        list.clear();
                        list.addAll((List<RealmModel>) ((Object[]) value)[1]);
                        value = list;
                    }
                    Table.set(fields.get(i), entry.getKey(), value);
                }
                if (entry.getKey() instanceof RealmObject) {
                    ((RealmObject) entry.getKey()).deleted = false;
                }
            }
        } finally {
            endTransaction();
        }
    }

    private void endTransaction() {
        rowsBefore.clear();
        valuesBefore.clear();
        sharedRealm.lock.unlock();
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        // Only this instance's own closed flag is checked, so a store closed by init goes
        // unnoticed here; Realm's where checks the store and the calling thread.
        checkIfOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        for (RealmModel object : new ArrayList<>(getTable(clazz).rows)) {
            remove(object);
        }
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return sharedRealm.table(clazz);
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue,
                                                  List<String> excludeFields) {
        checkInTransaction();
        Table table = getTable(clazz);
        // acceptDefaultValue and excludeFields are ignored; Realm passes them on to the new proxy.
        return clazz.cast(table.rows.get((int) table.addEmptyRowWithPrimaryKey(primaryKeyValue, true)));
    }

    void remove(RealmModel object) {
        checkInTransaction();
        if (!getTable(object.getClass()).rows.remove(object)) {
            throw new IllegalArgumentException("The object is not stored in this Realm.");
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).deleted = true;
        }
    }

    static boolean stores(RealmModel object) {
        SharedRealm sharedRealm = store;
        if (sharedRealm == null) {
            return false;
        }
        sharedRealm.lock.lock();
        try {
            return sharedRealm.table(object.getClass()).rows.contains(object);
        } finally {
            sharedRealm.lock.unlock();
        }
    }

    private void checkInTransaction() {
        if (!sharedRealm.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update) {
        checkInTransaction();
        // A null object ends in NullPointerException inside store, where Realm throws
        // IllegalArgumentException.
        return (E) store(object, update, new IdentityHashMap<RealmModel, RealmModel>());
    }

    /**
     * Stores the objects an object links to, then the object itself: the stored instance with its
     * key gets all its field values, or a new instance is stored. Returns the stored instance.
     */
    @SuppressWarnings("unchecked")
    private RealmModel store(RealmModel object, boolean update, Map<RealmModel, RealmModel> done) {
        RealmModel stored = done.get(object);
        if (stored != null) {
            return stored;
        }
        Table table = getTable(object.getClass());
        Object key = Table.key(object);
        stored = table.rows.contains(object) ? object : table.find(key);
        if (stored == null) {
            stored = table.rows.get((int) table.addEmptyRowWithPrimaryKey(key, true));
        } else if (stored != object && !update) {
            Table.throwDuplicatePrimaryKeyException(key);
        }
        done.put(object, stored);
        for (Field field : Table.fields(object.getClass())) {
            Object value = Table.get(field, object);
            if (value instanceof RealmModel) {
                value = store((RealmModel) value, update, done);
            } else if (field.getType() == RealmList.class) {
                List<RealmModel> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<?>) value) {
                        items.add(store((RealmModel) item, update, done));
                    }
                }
                RealmList<RealmModel> list = (RealmList<RealmModel>) Table.get(field, stored);
                if (list == null) {
                    list = new RealmList<>();
                }
                list.clear();
                list.addAll(items);
                value = list;
            }
            Table.set(field, stored, value);
        }
        return stored;
    }

    /** An object's values as the store file holds them. */
    static JSONObject toJson(RealmModel object) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : Table.fields(object.getClass())) {
                Object value = Table.get(field, object);
                if (value instanceof Date) {
                    value = ((Date) value).getTime();
                } else if (value instanceof RealmModel) {
                    value = new JSONObject().put("class", value.getClass().getSimpleName()).put("key", Table.key(value));
                } else if (value instanceof RealmList) {
                    JSONArray keys = new JSONArray();
                    for (Object item : (RealmList<?>) value) {
                        keys.put(Table.key(item));
                    }
                    value = keys;
                }
                json.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new RealmException("Cannot write " + object.getClass().getSimpleName(), e);
        }
        return json;
    }

    private static void save(SharedRealm sharedRealm) {
        try {
            JSONObject classes = new JSONObject();
            for (Table table : sharedRealm.tables()) {
                JSONArray fields = new JSONArray();
                for (long i = 0; i < table.getColumnCount(); i++) {
                    fields.put(table.getColumnName(i));
                }
                JSONArray objects = new JSONArray();
                for (RealmModel object : table.rows) {
                    objects.put(toJson(object));
                }
                classes.put(table.getName().substring("class_".length()), new JSONObject()
                        .put("class", table.model == null ? null : table.model.getName())
                        .put("fields", fields).put("objects", objects));
            }
            String json = new JSONObject().put("version", sharedRealm.version).put("classes", classes).toString(1);
            Files.write(sharedRealm.file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new RealmException("Cannot write " + sharedRealm.getPath(), e);
        }
    }

    /** Reads the store file, migrating it to the configured version; no file gives an empty store. */
    private static SharedRealm open(java.io.File file, RealmConfiguration configuration) {
        SharedRealm sharedRealm = new SharedRealm(file);
        sharedRealm.version = configuration.schemaVersion;
        if (!file.exists()) {
            return sharedRealm;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            long version = root.getLong("version");
            sharedRealm.version = version;
            if (version > configuration.schemaVersion) {
                throw new IllegalArgumentException("The stored schema version " + version
                        + " is newer than the configured " + configuration.schemaVersion);
            }
            JSONObject classes = root.getJSONObject("classes");
            String modelPackage = "";
            for (Iterator<String> names = classes.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject stored = classes.getJSONObject(name);
                Table table = sharedRealm.getTable("class_" + name);
                JSONArray fields = stored.getJSONArray("fields");
                for (int i = 0; i < fields.length(); i++) {
                    table.addColumn(null, fields.getString(i), Table.NULLABLE);
                }
                String className = stored.optString("class");
                modelPackage = className.isEmpty() ? modelPackage : className.substring(0, className.lastIndexOf('.') + 1);
            }
            if (version < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Schema version " + version
                            + " needs a migration to " + configuration.schemaVersion);
                }
                configuration.migration.migrate(new DynamicRealm(sharedRealm), version, configuration.schemaVersion);
            }
            for (Table table : sharedRealm.tables()) {
                String name = table.getName().substring("class_".length());
                JSONObject stored = classes.optJSONObject(name);
                String className = stored != null && stored.has("class") ? stored.getString("class") : modelPackage + name;
                try {
                    table.bind(Class.forName(className));
                } catch (ClassNotFoundException e) {
                    continue; // no model class: its objects cannot be held
                }
                // Only a model field absent from the store throws; a stored field the model lacks,
                // or a changed field type, passes, while Realm's validation throws
                // RealmMigrationNeededException for those too.
                for (Field field : Table.fields(table.model)) {
                    if (table.getColumnIndex(field.getName()) == Table.NO_MATCH) {
                        throw new RealmMigrationNeededException(sharedRealm.getPath(),
                                "Field '" + field.getName() + "' is missing from the stored class '" + name + "'");
                    }
                }
            }
            readObjects(sharedRealm, classes);
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new RealmException("Cannot read " + file, e);
        }
        if (sharedRealm.version != configuration.schemaVersion) {
            sharedRealm.version = configuration.schemaVersion;
            save(sharedRealm);
        }
        return sharedRealm;
    }

    /** Creates the stored objects with their values, then sets their links. */
    private static void readObjects(SharedRealm sharedRealm, JSONObject classes) throws JSONException,
            ReflectiveOperationException {
        for (boolean links : new boolean[] {false, true}) {
            for (Iterator<String> names = classes.keys(); names.hasNext(); ) {
                String name = names.next();
                Table table = sharedRealm.getTable("class_" + name);
                JSONArray objects = classes.getJSONObject(name).optJSONArray("objects");
                for (int i = 0; table.model != null && objects != null && i < objects.length(); i++) {
                    JSONObject json = objects.getJSONObject(i);
                    if (!links) {
                        table.rows.add((RealmModel) table.model.getDeclaredConstructor().newInstance());
                    }
                    for (Field field : Table.fields(table.model)) {
                        boolean list = field.getType() == RealmList.class;
                        if (links != (list || RealmModel.class.isAssignableFrom(field.getType()))) {
                            continue;
                        }
                        Object value = json.opt(field.getName());
                        if (list) {
                            RealmList<RealmModel> items = new RealmList<>();
                            for (int k = 0; value instanceof JSONArray && k < ((JSONArray) value).length(); k++) {
                                RealmModel item = sharedRealm.table(Table.linkClass(field)).find(((JSONArray) value).get(k));
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                            value = items;
                        } else if (links) {
                            value = value instanceof JSONObject
                                    ? sharedRealm.table(field.getType()).find(((JSONObject) value).get("key")) : null;
                        } else if (value == null) {
                            continue; // keeps the model's default
                        }
                        Table.set(field, table.rows.get(i), value);
                    }
                }
            }
        }
    }
}
