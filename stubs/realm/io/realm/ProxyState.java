// Stands in for the Realm library: the Realm and row behind a generated proxy.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public final class ProxyState<E extends RealmModel> {

    private BaseRealm realm;
    private Row row;
    private boolean acceptDefaultValue;
    private List<String> excludeFields;
    private boolean underConstruction = true;

    /**
     * Both arguments are ignored, where Realm's ProxyState stores them.
     */
    public ProxyState(Class<? extends RealmModel> clazz, E model) {
    }

    BaseRealm getRealm$realm() {
        return realm;
    }

    void setRealm$realm(BaseRealm realm) {
        this.realm = realm;
    }

    Row getRow$realm() {
        return row;
    }

    void setRow$realm(Row row) {
        this.row = row;
    }

    boolean getAcceptDefaultValue$realm() {
        return acceptDefaultValue;
    }

    void setAcceptDefaultValue$realm(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    List<String> getExcludeFields$realm() {
        return excludeFields;
    }

    void setExcludeFields$realm(List<String> excludeFields) {
        this.excludeFields = excludeFields;
    }

    boolean isUnderConstruction() {
        return underConstruction;
    }

    void setConstructionFinished() {
        underConstruction = false;
    }
}
