/*
 * Stores a file's id, name and optional description as a Realm object, filled from a server JSON
 * object by parseJSON, which the Presentation and EventFile parsers call for nested files.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class File extends RealmObject {

    @PrimaryKey
    private long id;
    private String name;
    private String description;

    public File() {}

    public void setId(long id) { this.id = id; }

    public long getId() { return id; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setDescription(String description) { this.description = description; }

    public String getDescription() { return description; }

    public static File parseJSON(JSONObject data) {

        File file = null;

        try {

            file = new File();
            file.setId(data.getLong("id"));
            // name is required: if it is absent, the exception skips description and the File
            // comes back with only its id set.
            file.setName(data.getString("name"));

            if(data.has("description") && !data.isNull("description"))
                file.setDescription(data.getString("description"));

        } catch (JSONException e) { e.printStackTrace(); }

        return file;
    }

}
