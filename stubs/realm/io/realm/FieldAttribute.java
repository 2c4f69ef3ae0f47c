// Stands in for the Realm library: attributes of a field added in a migration.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
