/*
 * Realm model for a country with an id, a name and a short name, built from a JSON object by
 * parseJSON.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Country extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;
    private String short_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return short_name;
    }

    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    /**
     * The short name comes from the JSON key "short". All three keys are required; the first
     * missing one stops parsing, prints the exception and leaves the later fields unset in the
     * returned Country, which is never null.
     */
    public static Country parseJSON(JSONObject json) {
        Country country = null;
        try {
            country = new Country();
            country.setId(json.getLong("id"));
            country.setName(json.getString("name"));
            country.setShortName(json.getString("short"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }
}
