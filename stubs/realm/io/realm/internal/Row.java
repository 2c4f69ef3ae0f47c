// Stands in for the Realm library: one stored object; its index is its position in the table.
package io.realm.internal;

import io.realm.RealmModel;

import java.util.Date;

public class Row {

    private final Table table;
    private final RealmModel object;

    Row(Table table, RealmModel object) {
        this.table = table;
        this.object = object;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.rows.indexOf(object);
    }

    public long getLong(long columnIndex) {
        return ((Number) table.get(columnIndex, object)).longValue();
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.get(columnIndex, object);
    }

    public Date getDate(long columnIndex) {
        return (Date) table.get(columnIndex, object);
    }

    public boolean isNull(long columnIndex) {
        return table.get(columnIndex, object) == null;
    }

    public boolean isNullLink(long columnIndex) {
        return isNull(columnIndex);
    }

    public long getLink(long columnIndex) {
        return table.getLinkTarget(columnIndex).rows.indexOf(table.get(columnIndex, object));
    }

    public void setLong(long columnIndex, long value) {
        table.set(columnIndex, object, value);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.set(columnIndex, object, value);
    }

    public void setDate(long columnIndex, Date value) {
        table.set(columnIndex, object, value);
    }

    public void setNull(long columnIndex) {
        table.set(columnIndex, object, null);
    }

    public void nullifyLink(long columnIndex) {
        setNull(columnIndex);
    }

    public void setLink(long columnIndex, long targetRowIndex) {
        table.set(columnIndex, object, table.getLinkTarget(columnIndex).rows.get((int) targetRowIndex));
    }
}
