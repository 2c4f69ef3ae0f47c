// Stands in for the Realm library: the one store of the default configuration: tables, lock, file.
package io.realm.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class SharedRealm {

    /** Held by a transaction from begin to commit, and briefly by every query. */
    public final ReentrantLock lock = new ReentrantLock();
    public final File file;
    public long version;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private boolean closed;

    public SharedRealm(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getPath();
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table of that name ("class_" + simple class name), created empty when missing. */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }

    /** The table of a model class, bound to the class on first use. */
    public synchronized Table table(Class<?> model) {
        Table table = getTable("class_" + model.getSimpleName());
        if (table.model == null) {
            table.bind(model);
        }
        return table;
    }

    public synchronized List<Table> tables() {
        return new ArrayList<>(tables.values());
    }

    public synchronized void close() {
        closed = true;
        Table.unregister(tables.values());
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
