// Stands in for the Realm library: the base of the model classes, whose instances the store holds.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Set when the store deleted this object; not a model field. */
    transient boolean deleted;

    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }

    public static boolean isManaged(RealmModel object) {
        return !isValid(object) || Realm.stores(object);
    }

    /** False only for a deleted stored object. */
    public static boolean isValid(RealmModel object) {
        return !(object instanceof RealmObject && ((RealmObject) object).deleted);
    }
}
