// Stands in for the Realm library: one model class's stored objects (rows) and stored fields (columns).
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Rows are the model instances themselves, and cells are read and written through their fields by
 * reflection, unlike Realm's tables, which hold the values natively.
 */
public class Table {

    public static final long NO_MATCH = -1;
    public static final boolean NULLABLE = true;
    public static final boolean NOT_NULLABLE = false;

    /** Open tables by their "native pointer", a number never reused. */
    private static final Map<Long, Table> registry = new HashMap<>();
    /**
     * These pointers are counters keyed into the registry, not addresses of native tables as in
     * Realm.
     */
    private static long nextPointer;

    /** A stored field; a null type means that the model class's field tells type, nullability and target. */
    private static final class Column {
        final String name;
        final RealmFieldType type;
        final boolean nullable;
        final Table target;

        Column(String name, RealmFieldType type, boolean nullable, Table target) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
            this.target = target;
        }
    }

    /** The stored objects, in row order. */
    public final List<RealmModel> rows = new ArrayList<>();
    /** The model class whose instances are the rows; null until known. */
    public Class<?> model;
    private final SharedRealm sharedRealm;
    private final String name;
    private final long pointer;
    private final List<Column> columns = new ArrayList<>();
    private final Set<String> indexed = new HashSet<>();
    private String primaryKey;

    Table(SharedRealm sharedRealm, String name) {
        this.sharedRealm = sharedRealm;
        this.name = name;
        synchronized (registry) {
            pointer = nextPointer++;
            registry.put(pointer, this);
        }
    }

    static void unregister(Collection<Table> tables) {
        synchronized (registry) {
            for (Table table : tables) {
                registry.remove(table.pointer);
            }
        }
    }

    private static Table at(long pointer) {
        synchronized (registry) {
            return registry.get(pointer);
        }
    }

    /** Makes the model class's instances the rows; a table without columns gets one per model field. */
    public void bind(Class<?> modelClass) {
        boolean addColumns = columns.isEmpty();
        model = modelClass;
        for (Field field : fields(modelClass)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                primaryKey = field.getName();
            }
            if (addColumns) {
                columns.add(new Column(field.getName(), null, true, null));
            }
        }
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return pointer;
    }

    public long getColumnCount() {
        return columns.size();
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex).name;
    }

    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public RealmFieldType getColumnType(long columnIndex) {
        Column column = columns.get((int) columnIndex);
        return column.type != null ? column.type : RealmFieldType.of(field(column.name).getType());
    }

    public boolean isColumnNullable(long columnIndex) {
        Column column = columns.get((int) columnIndex);
        return column.type != null ? column.nullable : !field(column.name).getType().isPrimitive();
    }

    public Table getLinkTarget(long columnIndex) {
        Column column = columns.get((int) columnIndex);
        return column.target != null ? column.target : sharedRealm.table(linkClass(field(column.name)));
    }

    /** Adds a column; a null type takes type and nullability from the model field of that name. */
    public long addColumn(RealmFieldType type, String columnName, boolean isNullable) {
        columns.add(new Column(columnName, type, isNullable, null));
        return columns.size() - 1;
    }

    public long addColumnLink(RealmFieldType type, String columnName, Table target) {
        columns.add(new Column(columnName, type, true, target));
        return columns.size() - 1;
    }

    public void addSearchIndex(long columnIndex) {
        indexed.add(getColumnName(columnIndex));
    }

    /** The primary key is always indexed: rows are looked up by it. */
    public boolean hasSearchIndex(long columnIndex) {
        String columnName = getColumnName(columnIndex);
        return columnName.equals(primaryKey) || indexed.contains(columnName);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = columnName;
    }

    public boolean hasPrimaryKey() {
        return primaryKey != null;
    }

    public long getPrimaryKey() {
        // Without a primary key this gives NO_MATCH, -1, where Realm's Table gives NO_PRIMARY_KEY,
        // -2.
        return primaryKey == null ? NO_MATCH : getColumnIndex(primaryKey);
    }

    public boolean hasSameSchema(Table other) {
        if (other.columns.size() != columns.size()) {
            return false;
        }
        for (int i = 0; i < columns.size(); i++) {
            if (!getColumnName(i).equals(other.getColumnName(i)) || getColumnType(i) != other.getColumnType(i)) {
                return false;
            }
        }
        return true;
    }

    public long findFirstLong(long columnIndex, long value) {
        return findFirst(columnIndex, value);
    }

    public long findFirstNull(long columnIndex) {
        return findFirst(columnIndex, null);
    }

    /**
     * Scans every row in order even for an indexed column, where Realm would use the search index,
     * with the same row found.
     */
    private long findFirst(long columnIndex, Object value) {
        Field field = field(getColumnName(columnIndex));
        for (int i = 0; i < rows.size(); i++) {
            if (Objects.equals(normalize(get(field, rows.get(i))), normalize(value))) {
                return i;
            }
        }
        return NO_MATCH;
    }

    /** The stored object with that primary key value, or null. */
    public RealmModel find(Object key) {
        long row = findFirst(getPrimaryKey(), key);
        return row == NO_MATCH ? null : rows.get((int) row);
    }

    public Row getUncheckedRow(long rowIndex) {
        return new Row(this, rows.get((int) rowIndex));
    }

    /** Stores a new model instance with that key and its other fields at their defaults. */
    public long addEmptyRowWithPrimaryKey(Object primaryKeyValue, boolean validation) {
        if (find(primaryKeyValue) != null) {
            throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        try {
            RealmModel object = (RealmModel) model.getDeclaredConstructor().newInstance();
            set(field(primaryKey), object, primaryKeyValue);
            rows.add(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + name, e);
        }
        return rows.size() - 1;
    }

    /**
     * This and the other setters ignore isDefault, which in Realm marks the value as a default for
     * synchronized Realms.
     */
    public void setLink(long columnIndex, long rowIndex, long value, boolean isDefault) {
        new Row(this, rows.get((int) rowIndex)).setLink(columnIndex, value);
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), null);
    }

    public void setDate(long columnIndex, long rowIndex, Date value, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), value);
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), value);
    }

    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), value);
    }

    public static long nativeFindFirstInt(long nativeTablePtr, long columnIndex, long value) {
        return at(nativeTablePtr).findFirstLong(columnIndex, value);
    }

    public static void nativeSetLink(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        at(nativeTablePtr).setLink(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetTimestamp(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        at(nativeTablePtr).setDate(columnIndex, rowIndex, new Date(value), isDefault);
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        at(nativeTablePtr).setBoolean(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        at(nativeTablePtr).setLong(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnIndex, long rowIndex) {
        at(nativeTablePtr).setNull(columnIndex, rowIndex, false);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        at(nativeTablePtr).setNull(columnIndex, rowIndex, isDefault);
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new IllegalArgumentException("Primary key value already exists: " + value);
    }

    Object get(long columnIndex, Object object) {
        return get(field(getColumnName(columnIndex)), object);
    }

    void set(long columnIndex, Object object, Object value) {
        set(field(getColumnName(columnIndex)), object, value);
    }

    /** The model field behind a column or query field name. */
    public Field field(String fieldName) {
        if (model == null) {
            throw new IllegalStateException(name + " has no model class");
        }
        try {
            Field field = model.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + model.getSimpleName());
        }
    }

    /** The fields a model class stores: its own non-static, non-transient fields. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object value(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + object.getClass().getSimpleName());
    }

    /** Sets a field, converting numbers to its type, epoch millis to Date and JSON null to null. */
    public static void set(Field field, Object object, Object value) {
        Class<?> type = field.getType();
        if (value == JSONObject.NULL) {
            value = null;
        } else if (value instanceof Number && type == Date.class) {
            value = new Date(((Number) value).longValue());
        } else if (value instanceof Number && (type == int.class || type == Integer.class)) {
            value = ((Number) value).intValue();
        } else if (value instanceof Number && (type == long.class || type == Long.class)) {
            value = ((Number) value).longValue();
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The primary key value of a model instance, numbers as Long. */
    public static Object key(Object object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return normalize(get(field, object));
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey field");
    }

    public static Object normalize(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    /** The class a link field points to: its type, or a RealmList's element type. */
    public static Class<?> linkClass(Field field) {
        if (field.getType() == RealmList.class) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }
}
