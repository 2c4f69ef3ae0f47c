// Stands in for the Realm library: the kinds of stored fields.
package io.realm;

import java.util.Date;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    OBJECT,
    LIST;

    /** The kind that stores a Java field of the given type. */
    public static RealmFieldType of(Class<?> type) {
        if (type == long.class || type == int.class || type == Long.class || type == Integer.class) {
            return INTEGER;
        }
        if (type == boolean.class || type == Boolean.class) {
            return BOOLEAN;
        }
        if (type == String.class) {
            return STRING;
        }
        if (type == Date.class) {
            return DATE;
        }
        if (type == RealmList.class) {
            return LIST;
        }
        if (RealmModel.class.isAssignableFrom(type)) {
            return OBJECT;
        }
        throw new IllegalArgumentException("Fields of type " + type.getName() + " cannot be stored.");
    }
}
