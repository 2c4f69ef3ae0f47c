/*
 * Realm model for a contact person keyed by id, with optional title, first and last name, phone
 * and email. parseJSON builds it from a JSON object and only requires the id.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends RealmObject {
    @PrimaryKey
    private long id;

    private String title;
    private String first_name;
    private String last_name;
    private String phone;
    private String email;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns a Contact instance from a JSONObject
     * @param json The JSONObject to parse
     * @return The Contact instance
     */
    public static Contact parseJSON(JSONObject json) {
        // Starts as null but is replaced before anything can throw, so the method never returns
        // null.
        Contact contact = null;

        try {
            contact = new Contact();
            // A missing "id" prints the exception and returns a Contact with id 0 and no other
            // fields set.
            contact.setId(json.getLong("id"));
            // Each optional field is set only when the key exists and is not JSON null, so absent
            // or null values leave the field null instead of storing the text "null" that
            // getString would give.
            if (json.has("title") && !(json.isNull("title")))
                contact.setTitle(json.getString("title"));
            if (json.has("first_name") && !(json.isNull("first_name")))
                contact.setFirstName(json.getString("first_name"));
            if (json.has("last_name") && !(json.isNull("last_name")))
                contact.setLastName(json.getString("last_name"));
            if (json.has("email") && !(json.isNull("email")))
                contact.setEmail(json.getString("email"));
            if (json.has("phone") && !(json.isNull("phone")))
                contact.setPhone(json.getString("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contact;
    }
}
