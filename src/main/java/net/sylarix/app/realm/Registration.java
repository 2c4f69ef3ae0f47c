/*
 * Stores one email registration for an event as a Realm object, built from a server JSON object in
 * parseJSON together with the nested event through Event.parseJSON. All four keys are required; a
 * JSONException is printed and the partly filled Registration is returned.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends RealmObject {

    @PrimaryKey
    private long id;
    private long event_id;
    private String email;
    private Event event;

    public Registration() {}

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getEventId() { return event_id; }

    public void setEventId(long event_id) { this.event_id = event_id; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public Event getEvent() { return event; }

    public void setEvent(Event event) { this.event = event; }

    public static Registration parseJSON(JSONObject data) {

        Registration registration = null;

        try {

            registration = new Registration();
            registration.setId(data.getLong("id"));
            registration.setEventId(data.getLong("event_id"));
            registration.setEmail(data.getString("email"));
            // The event key is read last, so if it is missing, id, event_id and email are set but
            // event stays null.
            registration.setEvent(Event.parseJSON(data.getJSONObject("event")));

        } catch (JSONException e) { e.printStackTrace(); }

        return registration;
    }

}
