/*
 * Stores one time slot of a presentation as a Realm object, filled from a server JSON object by
 * parseJSON. All four keys are required; on a JSONException the stack trace is printed and the
 * object is returned with the fields read so far.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationDate extends RealmObject {

    @PrimaryKey
    private long id;
    private long presentation_id;
    /**
     * Both dates are kept as the strings received, without parsing or checking that date_from
     * precedes date_to.
     */
    private String date_from;
    private String date_to;

    public PresentationDate() {}

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getPresentationId() { return presentation_id; }

    public void setPresentationId(long presentation_id) { this.presentation_id = presentation_id; }

    public String getDateFrom() { return date_from; }

    public void setDateFrom(String date_from) { this.date_from = date_from; }

    public String getDateTo() { return date_to; }

    public void setDateTo(String date_to) { this.date_to = date_to; }

    public static PresentationDate parseJSON(JSONObject data) {

        PresentationDate date = null;

        try {

            date = new PresentationDate();
            date.setId(data.getLong("id"));
            date.setPresentationId(data.getLong("presentation_id"));
            date.setDateFrom(data.getString("date_from"));
            date.setDateTo(data.getString("date_to"));

        } catch (JSONException e) { e.printStackTrace(); }

        return date;
    }

}
