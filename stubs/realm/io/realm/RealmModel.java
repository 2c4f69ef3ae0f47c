// Stands in for the Realm library: the type of every model class.
package io.realm;

public interface RealmModel {
}
