/*
 * Holds one sponsor's placement at an event as a Realm object and fills it from a server JSON
 * object in parseJSON. The id fields and position are required and are read first; the nested
 * sponsor and sponsor level objects are optional and are parsed afterwards by their own parseJSON
 * methods. A JSONException prints its stack trace and returns the object as filled so far.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSponsor extends RealmObject {

    @PrimaryKey
    private long id;
    private long event_id;
    private long sponsor_id;
    private long sponsor_level_id;
    private Sponsor sponsor;
    private SponsorLevel sponsor_level;
    private int position;

    public EventSponsor() {}

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getEventId() { return event_id; }

    public void setEventId(long event_id) { this.event_id = event_id; }

    public long getSponsorId() { return sponsor_id; }

    public void setSponsorId(long sponsor_id) { this.sponsor_id = sponsor_id; }

    public long getSponsorLevelId() { return sponsor_level_id; }

    public void setSponsorLevelId(long sponsor_level_id) { this.sponsor_level_id = sponsor_level_id; }

    public Sponsor getSponsor() { return sponsor; }

    public void setSponsor(Sponsor sponsor) { this.sponsor = sponsor; }

    public SponsorLevel getSponsorLevel() { return sponsor_level; }

    public void setSponsorLevel(SponsorLevel sponsor_level) { this.sponsor_level = sponsor_level; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public static EventSponsor parseJSON(JSONObject data) {

        EventSponsor event_sponsor = null;

        try {

            event_sponsor = new EventSponsor();
            event_sponsor.setId(data.getLong("id"));
            event_sponsor.setEventId(data.getLong("event_id"));
            event_sponsor.setSponsorId(data.getLong("sponsor_id"));
            event_sponsor.setSponsorLevelId(data.getLong("sponsor_level_id"));
            // If any key above is missing, the exception skips position and both nested objects,
            // so they keep their defaults of 0 and null.
            event_sponsor.setPosition(data.getInt("position"));

            // A missing key or an explicit JSON null leaves sponsor null, while sponsor_id stays
            // set from its own key.
            if(data.has("sponsor") && !data.isNull("sponsor"))
                event_sponsor.setSponsor(Sponsor.parseJSON(data.getJSONObject("sponsor")));

            if(data.has("sponsor_level") && !data.isNull("sponsor_level"))
                event_sponsor.setSponsorLevel(SponsorLevel.parseJSON(data.getJSONObject("sponsor_level")));

        } catch (JSONException e) { e.printStackTrace(); }

        return event_sponsor;
    }

}
