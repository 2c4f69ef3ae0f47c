// Stands in for the Realm library: the column index of each field of one class.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.HashMap;
import java.util.Map;

public class ColumnInfo implements Cloneable {

    private Map<String, Long> indicesMap = new HashMap<>();

    public ColumnInfo() {
    }

    /** Every column of the table, for classes without a generated proxy. */
    public ColumnInfo(Table table) {
        for (long i = 0; i < table.getColumnCount(); i++) {
            indicesMap.put(table.getColumnName(i), i);
        }
    }

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == Table.NO_MATCH) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    public Map<String, Long> getIndicesMap() {
        return indicesMap;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }

    public void copyColumnInfoFrom(ColumnInfo other) {
        setIndicesMap(other.getIndicesMap());
    }

    @Override
    protected ColumnInfo clone() {
        try {
            return (ColumnInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
