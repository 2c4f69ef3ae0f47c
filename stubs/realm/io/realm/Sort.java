// Stands in for the Realm library: the order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
