/*
 * Stores a speaker's id, title, names and description as a Realm object, filled from a server JSON
 * object by parseJSON, which the presentation parser calls for each speaker.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Speaker extends RealmObject {

    @PrimaryKey
    private long id;
    private String title;
    private String first_name;
    private String last_name;
    private String description;

    public Speaker() {}

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getTitle() { return title;  }

    public void setTitle(String title) { this.title = title; }

    public String getFirstName() { return first_name; }

    public void setFirstName(String first_name) { this.first_name = first_name; }

    public String getLastName() { return this.last_name; }

    public void setLastName(String last_name) { this.last_name = last_name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public static Speaker parseJSON(JSONObject data) {

        Speaker speaker = null;

        try {

            speaker = new Speaker();
            // id is the only required key; if it is missing, the exception leaves every field at
            // its default, so the Speaker comes back with id 0 and null strings.
            speaker.setId(data.getLong("id"));

            // Each text key is optional and is skipped when absent or JSON null, so a speaker with
            // only a last name keeps title, first_name and description null.
            if(data.has("title") && !data.isNull("title"))
                speaker.setTitle(data.getString("title"));

            if(data.has("first_name") && !data.isNull("first_name"))
                speaker.setFirstName(data.getString("first_name"));

            if(data.has("last_name") && !data.isNull("last_name"))
                speaker.setLastName(data.getString("last_name"));

            if(data.has("description") && !data.isNull("description"))
                speaker.setDescription(data.getString("description"));

        } catch (JSONException e) { e.printStackTrace(); }

        return speaker;
    }

}
