// Stands in for the Realm library: a list field of a model; an ordinary list, managed or not.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {

    /** The elements in ascending order of a field. */
    public RealmResults<E> sort(String fieldName) {
        return RealmQuery.sort(this, fieldName, Sort.ASCENDING);
    }
}
