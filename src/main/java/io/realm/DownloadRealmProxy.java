/*
 * Binds the Download model to a Realm table. It defines the table's five columns and checks an
 * existing table against them. Every field read and write on a proxy goes through one row of that
 * table. Column positions are resolved by name into DownloadColumnInfo, and each proxy takes them
 * from the thread's object context the first time it is touched. Setters behave differently while
 * the proxy is still under construction, where writes depend on the accept-default-value flag.
 * Static helpers copy, insert, update, detach and build objects from JSON. All of them are keyed
 * on file_id and recurse into the linked File through FileRealmProxy, using identity caches so
 * that shared or cyclic references map to a single row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Download that replaces plain field storage with reads and writes on a table row. An
 * instance is only usable once proxyState holds a realm and a row, which injectObjectContext takes
 * from the thread-local object context.
 */
@SuppressWarnings("all")
public class DownloadRealmProxy extends net.sylarix.app.realm.Download
    implements RealmObjectProxy, DownloadRealmProxyInterface {

    /**
     * Holds the native column index of each Download field. Indices are looked up by column name,
     * so proxies do not depend on the physical column order in the file.
     */
    static final class DownloadColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Index of the primary key column. The four fields below hold the same kind of index for
         * their own field.
         */
        public long file_idIndex;
        public long fileIndex;
        public long download_dateIndex;
        public long finishedIndex;
        public long download_idIndex;

        DownloadColumnInfo(String path, Table table) {
            // The initial capacity of five matches the five fields registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);

            // Each lookup assigns the index field and then records the same value in the map under
            // the same name, so field access and name lookup always agree.
            this.file_idIndex = getValidColumnIndex(path, table, "Download", "file_id");
            indicesMap.put("file_id", file_idIndex);

            this.fileIndex = getValidColumnIndex(path, table, "Download", "file");
            indicesMap.put("file", fileIndex);

            this.download_dateIndex = getValidColumnIndex(path, table, "Download", "download_date");
            indicesMap.put("download_date", download_dateIndex);

            this.finishedIndex = getValidColumnIndex(path, table, "Download", "finished");
            indicesMap.put("finished", finishedIndex);

            this.download_idIndex = getValidColumnIndex(path, table, "Download", "download_id");
            indicesMap.put("download_id", download_idIndex);

            // The name-to-index map is handed to the base class, which exposes it again through
            // getIndicesMap in copyColumnInfoFrom.
            setIndicesMap(indicesMap);
        }

        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The cast assumes the other info also describes Download; any other ColumnInfo
            // subtype fails here with ClassCastException before anything is copied.
            final DownloadColumnInfo otherInfo = (DownloadColumnInfo) other;
            this.file_idIndex = otherInfo.file_idIndex;
            this.fileIndex = otherInfo.fileIndex;
            this.download_dateIndex = otherInfo.download_dateIndex;
            this.finishedIndex = otherInfo.finishedIndex;
            this.download_idIndex = otherInfo.download_idIndex;

            // The map is taken from the other info as well, so name-based lookups stay in step
            // with the index fields just copied.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        @Override
        public final DownloadColumnInfo clone() {
            // Relies on Object.clone, so the clone starts with the same five long index values as
            // this instance.
            return (DownloadColumnInfo) super.clone();
        }
    }

    /**
     * Filled by injectObjectContext and read by every accessor to find the column for a field.
     */
    private DownloadColumnInfo columnInfo;
    /**
     * Connects this proxy to its realm and row and records whether construction has finished,
     * which every setter consults before deciding how to write.
     */
    private ProxyState<net.sylarix.app.realm.Download> proxyState;

    /**
     * Field names in declaration order, the same order in which initTable adds the columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("file_id");
        fieldNames.add("file");
        fieldNames.add("download_date");
        fieldNames.add("finished");
        fieldNames.add("download_id");
        // The list is shared by every caller of getFieldNames, so it is exposed read-only.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Realm instantiates the proxy only after putting realm, row and column info into this
     * thread's object context. The constructor consumes that context immediately and then ends the
     * construction phase.
     */
    DownloadRealmProxy() {
        // A setter called from the Download constructor may already have injected the context.
        // Because proxyState has no initializer, that value survives into this body and the
        // context is not read a second time.
        if (proxyState == null) {
            injectObjectContext();
        }
        // From here on, setters take their normal path: they check the realm and write directly to
        // the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies everything the factory placed in BaseRealm.objectContext. It must run on the same
     * thread and before the context is cleared; the static factories below clear it in a finally
     * block right after constructing the proxy.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The column info is kept per proxy, so getters and setters avoid a schema lookup on every
        // call.
        this.columnInfo = (DownloadColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<net.sylarix.app.realm.Download>(net.sylarix.app.realm.Download.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // When this flag is false, setter calls made during construction are dropped. This stops
        // Download's initial field values from overwriting data already stored in a wrapped row;
        // the factories that wrap existing rows pass false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names fields the caller will set itself after construction. Only realmSet$file consults
        // this list.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public long realmGet$file_id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Each getter checks the owning realm before touching the row, so reads on a closed or
        // invalid realm fail here rather than in native code.
        proxyState.getRealm$realm().checkIfValid();
        // The column is taken from columnInfo, so a file whose columns sit in a different order
        // still reads the right value.
        return (long) proxyState.getRow$realm().getLong(columnInfo.file_idIndex);
    }

    /**
     * The primary key is written only when the row is created, since createObjectInternal and
     * addEmptyRowWithPrimaryKey receive it. Calls during construction are ignored, and any later
     * call fails.
     */
    public void realmSet$file_id(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Primary key
        if (proxyState.isUnderConstruction()) {
            return;
        }
        proxyState.getRealm$realm().checkIfValid();

        // The realm check above runs first, so an invalid realm is reported before the key-change
        // error.
        throw new io.realm.exceptions.RealmException("Primary key field 'file_id' cannot be changed after object was created.");
    }

    public net.sylarix.app.realm.File realmGet$file() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // An empty link is returned as null without touching the File table.
        if (proxyState.getRow$realm().isNullLink(columnInfo.fileIndex)) {
            return null;
        }
        // Builds a File object for the target row index. Passing false for default values keeps
        // File's own initial values from overwriting the stored row.
        return proxyState.getRealm$realm().get(net.sylarix.app.realm.File.class, proxyState.getRow$realm().getLink(columnInfo.fileIndex), false, Collections.<String>emptyList());
    }

    public void realmSet$file(net.sylarix.app.realm.File value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Construction path. A File assigned by Download's initializer is stored only when
        // defaults are accepted and "file" is not excluded. createOrUpdateUsingJsonObject excludes
        // it when the JSON carries a file, so the constructor default never creates a stray File
        // row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("file")) {
                return;
            }
            // Only in this path is an unmanaged File copied into this realm first, because a link
            // needs a row index to point at. After construction, unmanaged values are rejected
            // instead.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            // A null value leaves the link empty, and the checks below are skipped.
            if (value == null) {
                row.nullifyLink(columnInfo.fileIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // Instances are compared by identity, so a File managed by a different Realm instance
            // is rejected even if it refers to the same file.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // During construction the write goes through the table with the explicit row index,
            // instead of the row setter used after construction.
            row.getTable().setLink(columnInfo.fileIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        // Normal path, taken once construction has finished.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.fileIndex);
            return;
        }
        // After construction, only an already managed and still valid File can be linked; copying
        // into the realm is left to the caller.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // The link stores the target's row index in the File table.
        proxyState.getRow$realm().setLink(columnInfo.fileIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    public java.util.Date realmGet$download_date() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // download_date is a nullable column, so a null cell is reported as a null Date instead of
        // calling getDate.
        if (proxyState.getRow$realm().isNull(columnInfo.download_dateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.download_dateIndex);
    }

    public void realmSet$download_date(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Construction path: the constructor's value is written only when defaults are accepted. A
        // null value clears the cell, which the nullable column permits.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.download_dateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.download_dateIndex, row.getIndex(), value, true);
            return;
        }

        // After construction a null value also clears the cell; any other date replaces it.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.download_dateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.download_dateIndex, value);
    }

    public boolean realmGet$finished() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // finished is stored in a non-nullable column, so it maps directly to the primitive
        // boolean with no null check.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.finishedIndex);
    }

    public void realmSet$finished(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Construction path: when defaults are off, the initial false from the Java field is
        // discarded and the stored value is kept.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.finishedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Writes the new value straight to the row after the realm check.
        proxyState.getRow$realm().setBoolean(columnInfo.finishedIndex, value);
    }

    public long realmGet$download_id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // download_id is a non-nullable integer column and maps directly to a primitive long.
        return (long) proxyState.getRow$realm().getLong(columnInfo.download_idIndex);
    }

    public void realmSet$download_id(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Same construction rule as the other setters: when defaults are not accepted, the call is
        // dropped and the stored value is kept.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.download_idIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Normal path: the new value overwrites the stored one after the realm check.
        proxyState.getRow$realm().setLong(columnInfo.download_idIndex, value);
    }

    /**
     * Describes Download in a RealmSchema, creating it only when absent; otherwise the existing
     * entry is returned unchanged.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("Download")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("Download");
            // The three flags line up with what initTable builds: file_id is the only property
            // with all three set, download_date has none set and matches its nullable column, and
            // the two primitive fields set only the last one, like their non-nullable columns.
            realmObjectSchema.add(new Property("file_id", RealmFieldType.INTEGER, true, true, true));
            // File must be described first, because the "file" property takes the File object
            // schema as its link target.
            if (!realmSchema.contains("File")) {
                FileRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("file", RealmFieldType.OBJECT, realmSchema.get("File")));
            realmObjectSchema.add(new Property("download_date", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("finished", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("download_id", RealmFieldType.INTEGER, false, false, true));
            return realmObjectSchema;
        }
        return realmSchema.get("Download");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        // Creates the table and its columns only when the table is missing. An existing table is
        // returned as is; checking its shape is left to validateTable.
        if (!sharedRealm.hasTable("class_Download")) {
            Table table = sharedRealm.getTable("class_Download");
            table.addColumn(RealmFieldType.INTEGER, "file_id", Table.NOT_NULLABLE);
            // The File table is created first when missing, because addColumnLink needs the target
            // table.
            if (!sharedRealm.hasTable("class_File")) {
                FileRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "file", sharedRealm.getTable("class_File"));
            table.addColumn(RealmFieldType.DATE, "download_date", Table.NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "finished", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "download_id", Table.NOT_NULLABLE);
            // findFirstLong lookups on file_id in the copy and JSON paths use this index, and
            // validateTable requires it to be present.
            table.addSearchIndex(table.getColumnIndex("file_id"));
            table.setPrimaryKey("file_id");
            return table;
        }
        return sharedRealm.getTable("class_Download");
    }

    /**
     * Checks an existing table against the Download model and returns the resolved column info for
     * proxies. Each mismatch found is reported as a RealmMigrationNeededException, except a
     * nullable key column that holds nulls, which is reported as an IllegalStateException.
     */
    public static DownloadColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_Download")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Download' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Download");
        final long columnCount = table.getColumnCount();
        // Example: with 4 columns the method always fails. With 6 columns it only logs when
        // allowExtraColumns is true, and fails otherwise.
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        // Types are keyed by column name, so the checks below do not depend on column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because the primary key check needs
        // file_idIndex.
        final DownloadColumnInfo columnInfo = new DownloadColumnInfo(sharedRealm.getPath(), table);

        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'file_id' in existing Realm file. @PrimaryKey was added.");
        } else {
            // The key must sit on the file_id column. The message names the column that currently
            // holds the key.
            if (table.getPrimaryKey() != columnInfo.file_idIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field file_id");
            }
        }

        if (!columnTypes.containsKey("file_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'file_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("file_id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'file_id' in existing Realm file.");
        }
        // A nullable key column is allowed only if no row stores null there, since the model field
        // is a primitive long.
        if (table.isColumnNullable(columnInfo.file_idIndex) && table.findFirstNull(columnInfo.file_idIndex) != io.realm.internal.Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'file_id'. Either maintain the same type for primary key field 'file_id', or remove the object with null value before migration.");
        }
        // The search index on file_id that initTable creates must still exist.
        if (!table.hasSearchIndex(table.getColumnIndex("file_id"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'file_id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("file")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'file' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("file") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'File' for field 'file'");
        }
        // The File table must exist, and the link column's target must have the same schema as
        // that table.
        if (!sharedRealm.hasTable("class_File")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_File' for field 'file'");
        }
        Table table_1 = sharedRealm.getTable("class_File");
        if (!table.getLinkTarget(columnInfo.fileIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'file': '" + table.getLinkTarget(columnInfo.fileIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("download_date")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'download_date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("download_date") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'download_date' in existing Realm file.");
        }
        // download_date must stay nullable, because the model holds a Date reference that can be
        // null.
        if (!table.isColumnNullable(columnInfo.download_dateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'download_date' is required. Either set @Required to field 'download_date' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("finished")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'finished' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("finished") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'finished' in existing Realm file.");
        }
        // finished and download_id are primitives, so their columns must not accept null.
        if (table.isColumnNullable(columnInfo.finishedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'finished' does support null values in the existing Realm file. Use corresponding boxed type for field 'finished' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("download_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'download_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("download_id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'download_id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.download_idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'download_id' does support null values in the existing Realm file. Use corresponding boxed type for field 'download_id' or migrate using RealmObjectSchema.setNullable().");
        }
        // Only reached when every check passed. Callers pass the returned info to proxies through
        // the object context.
        return columnInfo;
    }

    public static java.lang.String getTableName() {
        // Table names carry the "class_" prefix also used by initTable and validateTable.
        return "class_Download";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates one Download from a JSONObject. When update is true and a row with the
     * JSON's file_id exists, that row is wrapped with defaults off; otherwise a new row keyed by
     * file_id is created. Only keys present in the JSON are written, so an absent key keeps the
     * stored value on update and Download's initial value on create.
     */
    @SuppressWarnings("cast")
    public static net.sylarix.app.realm.Download createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Lists fields this method will set itself, so createObjectInternal skips their
        // constructor defaults; only "file" can be added.
        final List<String> excludeFields = new ArrayList<String>(1);
        net.sylarix.app.realm.Download obj = null;
        if (update) {
            Table table = realm.getTable(net.sylarix.app.realm.Download.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A null or absent key skips the lookup, and control falls through to the create path.
            if (!json.isNull("file_id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("file_id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is set just for the proxy constructor and cleared in finally,
                    // even if construction throws, so a stale row never reaches the next proxy
                    // built on this thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(net.sylarix.app.realm.Download.class), false, Collections.<String> emptyList());
                    obj = new io.realm.DownloadRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched the key.
        if (obj == null) {
            if (json.has("file")) {
                // Prevents the constructor from storing Download's default File before the JSON's
                // own file is applied below.
                excludeFields.add("file");
            }
            if (json.has("file_id")) {
                if (json.isNull("file_id")) {
                    obj = (io.realm.DownloadRealmProxy) realm.createObjectInternal(net.sylarix.app.realm.Download.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.DownloadRealmProxy) realm.createObjectInternal(net.sylarix.app.realm.Download.class, json.getLong("file_id"), true, excludeFields);
                }
            } else {
                // Without a file_id no row can be created, so the whole object is rejected.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'file_id'.");
            }
        }
        if (json.has("file")) {
            if (json.isNull("file")) {
                ((DownloadRealmProxyInterface) obj).realmSet$file(null);
            } else {
                // The nested object is created or updated recursively with the same update flag
                // and then linked.
                net.sylarix.app.realm.File fileObj = FileRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("file"), update);
                ((DownloadRealmProxyInterface) obj).realmSet$file(fileObj);
            }
        }
        if (json.has("download_date")) {
            if (json.isNull("download_date")) {
                ((DownloadRealmProxyInterface) obj).realmSet$download_date(null);
            } else {
                // A string date is parsed by JsonUtils.stringToDate; any other value is read as a
                // long and passed to new Date(long).
                Object timestamp = json.get("download_date");
                if (timestamp instanceof String) {
                    ((DownloadRealmProxyInterface) obj).realmSet$download_date(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((DownloadRealmProxyInterface) obj).realmSet$download_date(new Date(json.getLong("download_date")));
                }
            }
        }
        if (json.has("finished")) {
            if (json.isNull("finished")) {
                // finished and download_id are primitives, so an explicit JSON null is rejected
                // rather than ignored.
                throw new IllegalArgumentException("Trying to set non-nullable field 'finished' to null.");
            } else {
                ((DownloadRealmProxyInterface) obj).realmSet$finished((boolean) json.getBoolean("finished"));
            }
        }
        if (json.has("download_id")) {
            if (json.isNull("download_id")) {
                // Same rule for download_id. An absent key leaves the field untouched.
                throw new IllegalArgumentException("Trying to set non-nullable field 'download_id' to null.");
            } else {
                ((DownloadRealmProxyInterface) obj).realmSet$download_id((long) json.getLong("download_id"));
            }
        }
        // The result is a managed Download proxy, whether it wraps an existing row or a new one.
        return obj;
    }

    /**
     * Builds a Download from a streaming reader: fields go into an unmanaged Download, and the
     * assembled object is copied into the realm at the end. Unlike the JSONObject variant there is
     * no update mode, and keys may arrive in any order.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static net.sylarix.app.realm.Download createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain Download rather than a proxy, so its setters only store values in memory until
        // copyToRealm runs.
        net.sylarix.app.realm.Download obj = new net.sylarix.app.realm.Download();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("file_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is positioned
                    // after the value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'file_id' to null.");
                } else {
                    ((DownloadRealmProxyInterface) obj).realmSet$file_id((long) reader.nextLong());
                }
                // Records that the key was seen. It is checked only after the whole object has
                // been read, because the key may arrive after other fields.
                jsonHasPrimaryKey = true;
            } else if (name.equals("file")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DownloadRealmProxyInterface) obj).realmSet$file(null);
                } else {
                    // The nested File is read from the same reader, which then continues with this
                    // object's next name.
                    net.sylarix.app.realm.File fileObj = FileRealmProxy.createUsingJsonStream(realm, reader);
                    ((DownloadRealmProxyInterface) obj).realmSet$file(fileObj);
                }
            } else if (name.equals("download_date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DownloadRealmProxyInterface) obj).realmSet$download_date(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Numeric timestamps below zero are consumed but not stored, so the field
                    // keeps Download's initial value. For example, -1 is dropped and 0 is stored.
                    if (timestamp > -1) {
                        ((DownloadRealmProxyInterface) obj).realmSet$download_date(new Date(timestamp));
                    }
                } else {
                    ((DownloadRealmProxyInterface) obj).realmSet$download_date(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("finished")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'finished' to null.");
                } else {
                    ((DownloadRealmProxyInterface) obj).realmSet$finished((boolean) reader.nextBoolean());
                }
            } else if (name.equals("download_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'download_id' to null.");
                } else {
                    ((DownloadRealmProxyInterface) obj).realmSet$download_id((long) reader.nextLong());
                }
            } else {
                // Unknown keys are skipped, including any nested value they hold.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'file_id'.");
        }
        // The value returned is the managed copy, not the unmanaged object built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Download for the given object. An object already managed in a realm with
     * the same path is returned as is. An update with a matching key overwrites that row. Anything
     * else is copied into a new row.
     */
    public static net.sylarix.app.realm.Download copyOrUpdate(Realm realm, net.sylarix.app.realm.Download object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            // A proxy from a Realm instance on another thread is rejected before any row is read.
            if (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Comparing by path means a proxy from another instance of the same file is returned
            // unchanged.
            if (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps a source object to its managed result during one copy operation, so
        // repeated or cyclic references resolve to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (net.sylarix.app.realm.Download) cachedRealmObject;
        }
        io.realm.DownloadRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(net.sylarix.app.realm.Download.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up an existing row by the source's file_id.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((DownloadRealmProxyInterface) object).realmGet$file_id());
            if (rowIndex == Table.NO_MATCH) {
                // No matching row, so the object is copied into a new row with the same key.
                canUpdate = false;
            } else {
                try {
                    // Defaults are off, so wrapping the row does not overwrite its stored values
                    // before update applies the new ones.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(net.sylarix.app.realm.Download.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.DownloadRealmProxy();
                    // Cached before update runs, so a reference back to this object during the
                    // File recursion returns this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Cleared in finally even if construction throws, so no stale row is left in
                    // the thread's context.
                    objectContext.clear();
                }
            }
        }
        // Only the branch chosen here performs writes; the lookup above changes nothing.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's file_id and copies every other field into it,
     * following the File link recursively.
     */
    public static net.sylarix.app.realm.Download copy(Realm realm, net.sylarix.app.realm.Download newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (net.sylarix.app.realm.Download) cachedRealmObject;
        }
        // Defaults are off, so the new row gets no constructor values; every field is set
        // explicitly below.
        net.sylarix.app.realm.Download realmObject = realm.createObjectInternal(net.sylarix.app.realm.Download.class, ((DownloadRealmProxyInterface) newObject).realmGet$file_id(), false, Collections.<String>emptyList());
        // Cached before the link is followed, so a File that refers back to this Download reuses
        // the new row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        net.sylarix.app.realm.File fileObj = ((DownloadRealmProxyInterface) newObject).realmGet$file();
        if (fileObj != null) {
            // A File already copied in this operation is linked directly instead of being copied
            // again.
            net.sylarix.app.realm.File cachefile = (net.sylarix.app.realm.File) cache.get(fileObj);
            if (cachefile != null) {
                ((DownloadRealmProxyInterface) realmObject).realmSet$file(cachefile);
            } else {
                ((DownloadRealmProxyInterface) realmObject).realmSet$file(FileRealmProxy.copyOrUpdate(realm, fileObj, update, cache));
            }
        } else {
            ((DownloadRealmProxyInterface) realmObject).realmSet$file(null);
        }
        ((DownloadRealmProxyInterface) realmObject).realmSet$download_date(((DownloadRealmProxyInterface) newObject).realmGet$download_date());
        ((DownloadRealmProxyInterface) realmObject).realmSet$finished(((DownloadRealmProxyInterface) newObject).realmGet$finished());
        ((DownloadRealmProxyInterface) realmObject).realmSet$download_id(((DownloadRealmProxyInterface) newObject).realmGet$download_id());
        // Returns the new managed proxy. The update flag was passed on only to the File copy.
        return realmObject;
    }

    /**
     * Writes one Download straight through native table calls without creating a proxy, and
     * returns its row index. A row that already exists with the same file_id is reported through
     * throwDuplicatePrimaryKeyException.
     */
    public static long insert(Realm realm, net.sylarix.app.realm.Download object, Map<RealmModel,Long> cache) {
        // Already managed in a realm with the same path: nothing is written, and its own row index
        // is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long tableNativePtr = realm.getTable(net.sylarix.app.realm.Download.class).getNativeTablePointer();
        DownloadColumnInfo columnInfo = (DownloadColumnInfo) realm.schema.getColumnInfo(net.sylarix.app.realm.Download.class);
        long pkColumnIndex = realm.getTable(net.sylarix.app.realm.Download.class).getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // The primitive key is boxed, so the lookup always runs.
        Object primaryKeyValue = ((DownloadRealmProxyInterface) object).realmGet$file_id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DownloadRealmProxyInterface) object).realmGet$file_id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = realm.getTable(net.sylarix.app.realm.Download.class).addEmptyRowWithPrimaryKey(((DownloadRealmProxyInterface) object).realmGet$file_id(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before recursing into File, so a link back to this object finds its row index.
        cache.put(object, rowIndex);
        net.sylarix.app.realm.File fileObj = ((DownloadRealmProxyInterface) object).realmGet$file();
        if (fileObj != null) {
            Long cachefile = cache.get(fileObj);
            // A File not yet inserted in this operation is inserted now, and its row index is used
            // for the link.
            if (cachefile == null) {
                cachefile = FileRealmProxy.insert(realm, fileObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.fileIndex, rowIndex, cachefile, false);
        }
        // A null date is not written, so the new row keeps whatever the column holds by default.
        java.util.Date realmGet$download_date = ((DownloadRealmProxyInterface) object).realmGet$download_date();
        if (realmGet$download_date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.download_dateIndex, rowIndex, realmGet$download_date.getTime(), false);
        }
        // Primitive fields are always written, even when they hold false or 0.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.finishedIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$finished(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.download_idIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$download_id(), false);
        return rowIndex;
    }

    /**
     * Inserts many objects with the same rules as the single-object insert, looking up the table
     * and column info once. Objects already in the cache, for example ones written by an earlier
     * File recursion, are skipped.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.getTable(net.sylarix.app.realm.Download.class).getNativeTablePointer();
        DownloadColumnInfo columnInfo = (DownloadColumnInfo) realm.schema.getColumnInfo(net.sylarix.app.realm.Download.class);
        long pkColumnIndex = realm.getTable(net.sylarix.app.realm.Download.class).getPrimaryKey();
        net.sylarix.app.realm.Download object = null;
        while (objects.hasNext()) {
            object = (net.sylarix.app.realm.Download) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // An object already managed in this realm only records its own row index, so
                    // later links to it resolve.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((DownloadRealmProxyInterface) object).realmGet$file_id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DownloadRealmProxyInterface) object).realmGet$file_id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = realm.getTable(net.sylarix.app.realm.Download.class).addEmptyRowWithPrimaryKey(((DownloadRealmProxyInterface) object).realmGet$file_id(), false);
                } else {
                    // A key that already exists fails the batch at this object; objects processed
                    // earlier have already been written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                net.sylarix.app.realm.File fileObj = ((DownloadRealmProxyInterface) object).realmGet$file();
                if (fileObj != null) {
                    Long cacheFile = cache.get(fileObj);
                    if (cacheFile == null) {
                        cacheFile = FileRealmProxy.insert(realm, fileObj, cache);
                    }
                    // Links through the Table wrapper rather than the native pointer call used in
                    // the single-object insert.
                    realm.getTable(net.sylarix.app.realm.Download.class).setLink(columnInfo.fileIndex, rowIndex, cacheFile, false);
                }
                java.util.Date realmGet$download_date = ((DownloadRealmProxyInterface) object).realmGet$download_date();
                if (realmGet$download_date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.download_dateIndex, rowIndex, realmGet$download_date.getTime(), false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.finishedIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$finished(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.download_idIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$download_id(), false);
            }
        }
    }

    /**
     * Like insert, but a row with the same file_id is reused and overwritten rather than treated
     * as a duplicate. Every column is rewritten, so a null link or date clears the stored one.
     */
    public static long insertOrUpdate(Realm realm, net.sylarix.app.realm.Download object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long tableNativePtr = realm.getTable(net.sylarix.app.realm.Download.class).getNativeTablePointer();
        DownloadColumnInfo columnInfo = (DownloadColumnInfo) realm.schema.getColumnInfo(net.sylarix.app.realm.Download.class);
        long pkColumnIndex = realm.getTable(net.sylarix.app.realm.Download.class).getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((DownloadRealmProxyInterface) object).realmGet$file_id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DownloadRealmProxyInterface) object).realmGet$file_id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // A new row is added only when no row has this key.
            rowIndex = realm.getTable(net.sylarix.app.realm.Download.class).addEmptyRowWithPrimaryKey(((DownloadRealmProxyInterface) object).realmGet$file_id(), false);
        }
        // Cached before the File recursion, so references back to this object resolve to this row.
        cache.put(object, rowIndex);
        net.sylarix.app.realm.File fileObj = ((DownloadRealmProxyInterface) object).realmGet$file();
        if (fileObj != null) {
            Long cachefile = cache.get(fileObj);
            if (cachefile == null) {
                cachefile = FileRealmProxy.insertOrUpdate(realm, fileObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.fileIndex, rowIndex, cachefile, false);
        } else {
            // Clears any link the existing row held, so the row ends up matching the object.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.fileIndex, rowIndex);
        }
        java.util.Date realmGet$download_date = ((DownloadRealmProxyInterface) object).realmGet$download_date();
        if (realmGet$download_date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.download_dateIndex, rowIndex, realmGet$download_date.getTime(), false);
        } else {
            // Clears a stored date when the source has none, unlike insert, which leaves the cell
            // untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.download_dateIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.finishedIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$finished(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.download_idIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$download_id(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the table and column info are looked up once, and objects
     * already in the cache are skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.getTable(net.sylarix.app.realm.Download.class).getNativeTablePointer();
        DownloadColumnInfo columnInfo = (DownloadColumnInfo) realm.schema.getColumnInfo(net.sylarix.app.realm.Download.class);
        long pkColumnIndex = realm.getTable(net.sylarix.app.realm.Download.class).getPrimaryKey();
        net.sylarix.app.realm.Download object = null;
        while (objects.hasNext()) {
            object = (net.sylarix.app.realm.Download) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed in this realm: its row index is recorded and nothing is rewritten.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((DownloadRealmProxyInterface) object).realmGet$file_id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DownloadRealmProxyInterface) object).realmGet$file_id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = realm.getTable(net.sylarix.app.realm.Download.class).addEmptyRowWithPrimaryKey(((DownloadRealmProxyInterface) object).realmGet$file_id(), false);
                }
                cache.put(object, rowIndex);
                net.sylarix.app.realm.File fileObj = ((DownloadRealmProxyInterface) object).realmGet$file();
                if (fileObj != null) {
                    Long cacheFile = cache.get(fileObj);
                    if (cacheFile == null) {
                        cacheFile = FileRealmProxy.insertOrUpdate(realm, fileObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.fileIndex, rowIndex, cacheFile, false);
                } else {
                    // Empties an existing link when the source has no File, as the single-object
                    // form does.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.fileIndex, rowIndex);
                }
                java.util.Date realmGet$download_date = ((DownloadRealmProxyInterface) object).realmGet$download_date();
                if (realmGet$download_date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.download_dateIndex, rowIndex, realmGet$download_date.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.download_dateIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.finishedIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$finished(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.download_idIndex, rowIndex, ((DownloadRealmProxyInterface) object).realmGet$download_id(), false);
            }
        }
    }

    /**
     * Copies a managed Download into plain objects, following the File link up to maxDepth levels.
     * Example with maxDepth 1: the Download at depth 0 and its File at depth 1 are copied, and the
     * File's own links at depth 2 come back null.
     */
    public static net.sylarix.app.realm.Download createDetachedCopy(net.sylarix.app.realm.Download realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records the shallowest depth at which each source was copied.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        net.sylarix.app.realm.Download unmanagedObject;
        if (cachedObject != null) {
            // Already copied at this depth or shallower, so the earlier copy is complete enough to
            // reuse.
            if (currentDepth >= cachedObject.minDepth) {
                return (net.sylarix.app.realm.Download) cachedObject.object;
            }
            // Reached again at a shallower depth: the existing copy is filled again so its links
            // get the larger remaining depth budget.
            unmanagedObject = (net.sylarix.app.realm.Download) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new net.sylarix.app.realm.Download();
            // Registered before the fields are copied, so a cycle back to this object returns this
            // copy instead of recursing forever.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((DownloadRealmProxyInterface) unmanagedObject).realmSet$file_id(((DownloadRealmProxyInterface) realmObject).realmGet$file_id());
        ((DownloadRealmProxyInterface) unmanagedObject).realmSet$file(FileRealmProxy.createDetachedCopy(((DownloadRealmProxyInterface) realmObject).realmGet$file(), currentDepth + 1, maxDepth, cache));
        ((DownloadRealmProxyInterface) unmanagedObject).realmSet$download_date(((DownloadRealmProxyInterface) realmObject).realmGet$download_date());
        ((DownloadRealmProxyInterface) unmanagedObject).realmSet$finished(((DownloadRealmProxyInterface) realmObject).realmGet$finished());
        ((DownloadRealmProxyInterface) unmanagedObject).realmSet$download_id(((DownloadRealmProxyInterface) realmObject).realmGet$download_id());
        return unmanagedObject;
    }

    /**
     * Overwrites every field of a managed Download except the primary key with values from
     * newObject. The File link is always copied or updated with update set to true.
     */
    static net.sylarix.app.realm.Download update(Realm realm, net.sylarix.app.realm.Download realmObject, net.sylarix.app.realm.Download newObject, Map<RealmModel, RealmObjectProxy> cache) {
        // When the source has no File, the stored link is cleared below rather than kept.
        net.sylarix.app.realm.File fileObj = ((DownloadRealmProxyInterface) newObject).realmGet$file();
        if (fileObj != null) {
            // A File already handled in this operation is linked directly.
            net.sylarix.app.realm.File cachefile = (net.sylarix.app.realm.File) cache.get(fileObj);
            if (cachefile != null) {
                ((DownloadRealmProxyInterface) realmObject).realmSet$file(cachefile);
            } else {
                ((DownloadRealmProxyInterface) realmObject).realmSet$file(FileRealmProxy.copyOrUpdate(realm, fileObj, true, cache));
            }
        } else {
            ((DownloadRealmProxyInterface) realmObject).realmSet$file(null);
        }
        ((DownloadRealmProxyInterface) realmObject).realmSet$download_date(((DownloadRealmProxyInterface) newObject).realmGet$download_date());
        ((DownloadRealmProxyInterface) realmObject).realmSet$finished(((DownloadRealmProxyInterface) newObject).realmGet$finished());
        ((DownloadRealmProxyInterface) realmObject).realmSet$download_id(((DownloadRealmProxyInterface) newObject).realmGet$download_id());
        // Returns the same managed proxy that was passed in, now holding the new values.
        return realmObject;
    }

    @Override
    public java.lang.String toString() {
        // An invalid proxy is described without reading its row, since the getters would fail
        // their realm checks.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Download = [");
        stringBuilder.append("{file_id:");
        stringBuilder.append(realmGet$file_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{file:");
        // The linked File is shown only as "File" or "null" and is not expanded.
        stringBuilder.append(realmGet$file() != null ? "File" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{download_date:");
        // download_date is shown through Date.toString, or as "null" when the cell is empty.
        stringBuilder.append(realmGet$download_date() != null ? realmGet$download_date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{finished:");
        stringBuilder.append(realmGet$finished());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{download_id:");
        stringBuilder.append(realmGet$download_id());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        // Gives Realm internals access to this proxy's realm and row.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash covers row identity (realm path, table name and row index), not field values,
        // matching equals below.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. Example: index 5 gives 5; index 4294967297 (2^32
        // + 1) gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another DownloadRealmProxy can be equal, so an unmanaged Download never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        DownloadRealmProxy aDownload = (DownloadRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aDownload.proxyState.getRealm$realm().getPath();
        // Paths and table names are compared null-safely, so two null values count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aDownload.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal when they point at the same row index in the same table of the
        // same realm file.
        if (proxyState.getRow$realm().getIndex() != aDownload.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
