// Stands in for the Realm library: the store as a migration sees it, by class and field names.
package io.realm;

import io.realm.internal.SharedRealm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(SharedRealm sharedRealm) {
        super(sharedRealm);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
