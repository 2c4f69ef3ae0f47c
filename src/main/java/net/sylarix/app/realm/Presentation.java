/*
 * Stores a talk of an event as a Realm object with its dates, speakers and files as Realm lists,
 * and builds the whole graph from one server JSON object in parseJSON. Id, event_id and name are
 * required; description, the presentation flag and the three arrays are optional. Each array
 * element goes through the matching parseJSON of PresentationDate, Speaker or File, and dates are
 * sorted with PresentationDateComparator before being stored. A JSONException prints its stack
 * trace and returns what was filled so far.
 */
package net.sylarix.app.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Collections;

import net.sylarix.app.comparator.PresentationDateComparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Presentation extends RealmObject {

    @PrimaryKey
    private long id;
    private long event_id;
    private String name;
    private String description;
    /**
     * These lists stay null, not empty, when their key is missing or JSON null.
     */
    private RealmList<PresentationDate> presentation_dates;
    private RealmList<Speaker> speakers;
    private RealmList<File> files;
    /**
     * Holds the JSON boolean presentation as 1 or 0, and 0 when the key is absent.
     */
    private int presentation;

    public Presentation() {}

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getEventId() { return event_id; }

    public void setEventId(long event_id) { this.event_id = event_id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public RealmList<PresentationDate> getPresentationDates() {
        return presentation_dates;
    }

    public void setPresentationDates(RealmList<PresentationDate> presentation_dates) {
        this.presentation_dates = presentation_dates;
    }

    public RealmList<Speaker> getSpeakers() { return speakers; }

    public void setSpeakers(RealmList<Speaker> speakers) { this.speakers = speakers; }

    public RealmList<File> getFiles() { return files; }

    public void setFiles(RealmList<File> files) { this.files = files; }

    public int getPresentation() { return presentation; }

    public void setPresentation(int presentation) { this.presentation = presentation; }

    public static Presentation parseJSON(JSONObject data) {

        Presentation presentation = null;

        try {

            presentation = new Presentation();
            presentation.setId(data.getLong("id"));
            presentation.setEventId(data.getLong("event_id"));
            presentation.setName(data.getString("name"));

            if(data.has("description") && !data.isNull("description"))
                presentation.setDescription(data.getString("description"));

            if(data.has("presentation") && !data.isNull("presentation"))
                presentation.setPresentation(data.getBoolean("presentation") ? 1 : 0);

            if(data.has("dates") && !data.isNull("dates")) {

                JSONArray array = data.getJSONArray("dates");
                RealmList<PresentationDate> dates = new RealmList<PresentationDate>();

                for(int i = 0; i < array.length(); i++) {

                    PresentationDate date = PresentationDate.parseJSON(array.getJSONObject(i));

                    dates.add(date);

                }

                // The list is sorted in place after all dates are added, so the stored order comes
                // from the comparator, not from the JSON array order.
                Collections.sort(dates, new PresentationDateComparator());

                // Each list is set only after its loop ends, so a failure inside the loop leaves
                // that list null.
                presentation.setPresentationDates(dates);

            }

            if(data.has("speakers") && !data.isNull("speakers")) {

                JSONArray array = data.getJSONArray("speakers");
                RealmList<Speaker> speakers = new RealmList<Speaker>();

                for(int i = 0; i < array.length(); i++) {

                    // If the element at index 2 of speakers is not an object, getJSONObject
                    // throws, speakers stays unset and the files array is never read.
                    Speaker speaker = Speaker.parseJSON(array.getJSONObject(i));

                    speakers.add(speaker);

                }

                presentation.setSpeakers(speakers);

            }

            // An empty JSON array still sets an empty list here.
            if(data.has("files") && !data.isNull("files")) {

                JSONArray array = data.getJSONArray("files");
                RealmList<File> files = new RealmList<File>();

                for(int i = 0; i < array.length(); i++) {

                    File file = File.parseJSON(array.getJSONObject(i));

                    files.add(file);

                }

                presentation.setFiles(files);

            }


        } catch (JSONException e) { e.printStackTrace(); }

        return presentation;
    }

}
