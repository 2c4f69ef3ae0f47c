// Stands in for the Realm library: the stored classes, by simple name.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;

import java.lang.reflect.InvocationTargetException;

public class RealmSchema {

    private final SharedRealm sharedRealm;

    RealmSchema(SharedRealm sharedRealm) {
        this.sharedRealm = sharedRealm;
    }

    public RealmObjectSchema get(String className) {
        return contains(className) ? new RealmObjectSchema(sharedRealm.getTable("class_" + className)) : null;
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema(sharedRealm.getTable("class_" + className));
    }

    public boolean contains(String className) {
        return sharedRealm.hasTable("class_" + className);
    }

    /** The column indices of a class, checked by its generated proxy's validateTable where there is one. */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        sharedRealm.table(clazz);
        try {
            return (ColumnInfo) Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy")
                    .getMethod("validateTable", SharedRealm.class, boolean.class).invoke(null, sharedRealm, true);
        } catch (InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            // Realm itself reports a model class outside its schema as an error; here a class
            // without a generated proxy quietly gets every column of its table.
            return new ColumnInfo(sharedRealm.table(clazz));
        }
    }
}
