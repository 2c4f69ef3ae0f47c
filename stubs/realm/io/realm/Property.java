// Stands in for the Realm library: one field of a class schema, as generated code adds it.
package io.realm;

public class Property {

    final String name;
    final RealmFieldType type;
    final boolean primary;
    final boolean indexed;
    final boolean required;
    final RealmObjectSchema linked;

    public Property(String name, RealmFieldType type, boolean primary, boolean indexed, boolean required) {
        this(name, type, primary, indexed, required, null);
    }

    public Property(String name, RealmFieldType type, RealmObjectSchema linked) {
        this(name, type, false, false, false, linked);
    }

    private Property(String name, RealmFieldType type, boolean primary, boolean indexed, boolean required,
                     RealmObjectSchema linked) {
        // Only keeps its arguments, where Realm's Property creates a native property from them.
        this.name = name;
        this.type = type;
        this.primary = primary;
        this.indexed = indexed;
        this.required = required;
        this.linked = linked;
    }
}
