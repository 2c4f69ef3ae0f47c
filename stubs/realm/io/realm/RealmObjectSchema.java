// Stands in for the Realm library: the stored fields of one class, changed by migrations.
package io.realm;

import io.realm.internal.Table;

import java.util.Arrays;

public class RealmObjectSchema {

    final Table table;

    RealmObjectSchema(Table table) {
        this.table = table;
    }

    public boolean hasField(String fieldName) {
        return table.getColumnIndex(fieldName) != Table.NO_MATCH;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // Only PRIMARY_KEY is read from the attributes, and INDEXED and REQUIRED are ignored here,
        // while Realm adds a search index or makes a boxed field non-null for them.
        boolean primary = Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY);
        return add(new Property(fieldName, RealmFieldType.of(fieldType), primary, primary, fieldType.isPrimitive()));
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return add(new Property(fieldName, RealmFieldType.LIST, objectSchema));
    }

    RealmObjectSchema add(Property property) {
        if (hasField(property.name)) {
            throw new IllegalArgumentException("Field already exists in " + table.getName() + ": " + property.name);
        }
        if (property.linked != null) {
            table.addColumnLink(property.type, property.name, property.linked.table);
        } else {
            table.addColumn(property.type, property.name, !property.required);
        }
        if (property.primary) {
            table.setPrimaryKey(property.name);
        }
        if (property.indexed) {
            table.addSearchIndex(table.getColumnIndex(property.name));
        }
        return this;
    }
}
