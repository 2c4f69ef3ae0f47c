/*
 * Realm model for a category with a primary-key id and a name, filled from JSON by parseJSON.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;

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

    /**
     * Both "id" and "name" are required; if one is missing the exception is printed and the
     * Category is returned with only the fields set before it, never null.
     */
    public static Category parseJSON(JSONObject json) {
        Category category = null;
        try {
            category = new Category();
            category.setId(json.getLong("id"));
            category.setName(json.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }
}
