// Stands in for the Realm library: what Realm and DynamicRealm share, over one store.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.List;

abstract class BaseRealm {

    /** Handed to a proxy's constructor by the code that creates it. */
    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    final long threadId = Thread.currentThread().getId();
    final SharedRealm sharedRealm;
    final RealmSchema schema;
    private boolean closed;

    BaseRealm(SharedRealm sharedRealm) {
        this.sharedRealm = sharedRealm;
        this.schema = new RealmSchema(sharedRealm);
    }

    public String getPath() {
        return sharedRealm.getPath();
    }

    /** Closes this instance; the store stays open for the others. */
    public void close() {
        // Only flags this instance; Realm counts instances per thread, closes the store with the
        // last, and throws on another thread.
        closed = true;
    }

    void checkIfOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has been closed.");
        }
    }

    void checkIfValid() {
        checkIfOpen();
        if (sharedRealm.isClosed()) {
            throw new IllegalStateException("This Realm's store was closed by Realm.init.");
        }
    }

    /** The stored object at a row of the class's table. */
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        // Returns the stored object, ignoring the last two arguments; Realm builds a new proxy
        // over the row.
        return clazz.cast(sharedRealm.table(clazz).rows.get((int) rowIndex));
    }

    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        void clear() {
            set(null, null, null, false, null);
        }

        BaseRealm getRealm() {
            return realm;
        }

        Row getRow() {
            return row;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}
