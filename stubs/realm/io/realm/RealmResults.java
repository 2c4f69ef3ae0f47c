// Stands in for the Realm library: a query's result, a snapshot list of stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    RealmResults() {
    }

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    /** Deletes every object of this list from the store and empties the list. */
    public boolean deleteAllFromRealm() {
        Realm realm = Realm.getDefaultInstance();
        for (E object : this) {
            realm.remove(object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }

    /** The objects as in the store file, e.g. [{"id":1,"event":{"class":"Event","key":3}}]. */
    @Override
    public String toString() {
        JSONArray objects = new JSONArray();
        for (E object : this) {
            objects.put(Realm.toJson(object));
        }
        return objects.toString();
    }
}
