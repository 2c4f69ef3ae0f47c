/*
 * Holds one event-to-file link as a Realm object and builds it from a server JSON object through
 * parseJSON, which also builds the nested File. On a JSONException the stack trace is printed and
 * the partly filled object is still returned, never null.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFile extends RealmObject {

    @PrimaryKey
    private long id;
    private long event_id;
    /**
     * Refers to this package's File class, not java.io.File.
     */
    private File file;
    private long file_id;
    private int position;

    public EventFile() {}

    public void setId(long id) { this.id = id; }

    public long getId() { return id; }

    public void setEventId(long event_id) { this.event_id = event_id; }

    public long getEventId() { return event_id; }

    public void setFile(File file) { this.file = file; }

    public File getFile() { return file; }

    public void setFileId(long file_id) { this.file_id = file_id; }

    public long getFileId() { return file_id; }

    public void setPosition(int position) { this.position = position; }

    public int getPosition() { return position; }

    public static EventFile parseJSON(JSONObject data) {

        EventFile event_file = null;

        try {

            event_file = new EventFile();
            event_file.setId(data.getLong("id"));
            event_file.setEventId(data.getLong("event_id"));
            event_file.setFile(File.parseJSON(data.getJSONObject("file")));
            // Read from its own key, independently of the nested file's id.
            event_file.setFileId(data.getLong("file_id"));
            event_file.setPosition(data.getInt("position"));

        } catch (JSONException e) { e.printStackTrace(); }

        return event_file;
    }

}
