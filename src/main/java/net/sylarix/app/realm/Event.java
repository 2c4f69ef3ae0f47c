/*
 * Realm model for an event with its presentations, location, sponsors, files, contact, category
 * and videos, built from server JSON by parseJSON. Parsing hands each nested object or array to
 * that type's own parseJSON. It derives the event's start and end from the earliest and latest
 * presentation dates rather than reading them from top-level keys. getSpeakers walks the
 * presentations to return each speaker once, sorted by last name. A JSON error stops parsing at
 * that point and returns the partly filled Event.
 */
package net.sylarix.app.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;
    private String description;
    private String registration_url;
    private String contact_name;
    private String contact_email;
    private String contact_phone;
    /**
     * Null unless the JSON had a non-null "presentations" array, and getSpeakers needs it to be
     * set.
     */
    private RealmList<Presentation> presentations;
    /**
     * parseJSON sets location_id and location from separate keys, so either can be present without
     * the other.
     */
    private long location_id;
    private Location location;
    private RealmList<EventSponsor> event_sponsors;
    /**
     * parseJSON sets only file_id from the JSON, never the File object below.
     */
    private long file_id;
    private File file;
    /**
     * parseJSON always sets event_files and videos, using an empty list when the JSON lacks them,
     * while presentations and event_sponsors stay null in that case.
     */
    private RealmList<EventFile> event_files;
    private Contact contact;
    private Category category;
    /**
     * date_from and date_to are derived by parseJSON from presentation dates, not read from the
     * JSON.
     */
    private Date date_from;
    private Date date_to;
    /**
     * Stays false when the JSON gives no webinar value.
     */
    private Boolean webinar = false;
    private RealmList<Video> videos;
    private String exam_url;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRegistrationUrl() {
        return registration_url;
    }

    public void setRegistrationUrl(String registration_url) {
        this.registration_url = registration_url;
    }

    public String getContactName() {
        return contact_name;
    }

    public void setContactName(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContactEmail() {
        return contact_email;
    }

    public void setContactEmail(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getContactPhone() {
        return contact_phone;
    }

    public void setContactPhone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public RealmList<Presentation> getPresentations() {
        return presentations;
    }

    public void setPresentations(RealmList<Presentation> presentations) {
        this.presentations = presentations;
    }

    public long getLocationId() {
        return location_id;
    }

    public void setLocationId(long location_id) {
        this.location_id = location_id;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public RealmList<EventSponsor> getEventSponsors() {
        return event_sponsors;
    }

    public void setEventSponsors(RealmList<EventSponsor> event_sponsors) {
        this.event_sponsors = event_sponsors;
    }

    public long getFileId() {
        return file_id;
    }

    public void setFileId(long file_id) {
        this.file_id = file_id;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public RealmList<EventFile> getEventFiles() {
        return event_files;
    }

    public void setEventFiles(RealmList<EventFile> event_files) {
        this.event_files = event_files;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Date getDateFrom() {
        return date_from;
    }

    public void setDateFrom(Date date_from) {
        this.date_from = date_from;
    }

    public Date getDateTo() {
        return date_to;
    }

    public void setDateTo(Date date_to) {
        this.date_to = date_to;
    }

    public Boolean getWebinar() {
        return webinar;
    }

    public void setWebinar(Boolean webinar) {
        this.webinar = webinar;
    }

    public RealmList<Video> getVideos() {
        return videos;
    }

    public void setVideos(RealmList<Video> videos) {
        this.videos = videos;
    }

    public String getExamUrl() {
        return exam_url;
    }

    public void setExamUrl(String exam_url) {
        this.exam_url = exam_url;
    }

    /**
     * Collects speakers across all presentations, dropping duplicates by id, then sorts them by
     * last name. Throws NullPointerException if presentations was never set, or during the sort if
     * a speaker's last name is null.
     */
    public ArrayList<Speaker> getSpeakers() {
        ArrayList<Speaker> speakers = new ArrayList<>();
        for (Presentation presentation : this.getPresentations()) {
            for (Speaker speaker : presentation.getSpeakers()) {
                boolean exists = false;

                // A linear scan over the speakers collected so far; e.g. speaker id 7 in two
                // presentations is added only the first time.
                for (Speaker currentSpeaker : speakers)  {
                    if (currentSpeaker.getId() == speaker.getId())
                        exists = true;
                }

                if (!exists)
                    speakers.add(speaker);
            }
        }

        // String.compareTo is case-sensitive, so capitalised last names sort before lowercase
        // ones.
        Collections.sort(speakers, new Comparator<Speaker>() {
            public int compare(Speaker s1, Speaker s2) {
                return s1.getLastName().compareTo(s2.getLastName());
            }
        });

        return speakers;
    }

    /**
     * Returns a Event instance from a JSONObject
     * @param json The JSONObject to parse
     * @return The Event instance
     */
    public static Event parseJSON(JSONObject json) {
        Event event = null;
        try {
            event = new Event();
            // Only "id" and "name" are required. Each other scalar is set only when isNull is
            // false, which also skips keys that are absent.
            event.setId(json.getLong("id"));
            event.setName(json.getString("name"));
            if (!json.isNull("description"))
                event.setDescription(json.getString("description"));
            if (!json.isNull("registration_url"))
                event.setRegistrationUrl(json.getString("registration_url"));
            if (!json.isNull("contact_name"))
                event.setContactName(json.getString("contact_name"));
            if (!json.isNull("contact_email"))
                event.setContactEmail(json.getString("contact_email"));
            if (!json.isNull("contact_phone"))
                event.setContactPhone(json.getString("contact_phone"));
            if (!json.isNull("location_id"))
                event.setLocationId(json.getLong("location_id"));
            if (!json.isNull("file_id"))
                event.setFileId(json.getLong("file_id"));
            // The server sends webinar as a number: 1 means true and any other number false.
            if (!json.isNull("webinar"))
                event.setWebinar(json.getInt("webinar") == 1);
            if (!json.isNull("exam_url"))
                event.setExamUrl(json.getString("exam_url"));

            // Presentations are parsed first because the event's dates are computed from their
            // presentation dates.
            if (json.has("presentations") && !json.isNull("presentations")) {
                JSONArray json_presentations = json.getJSONArray("presentations");
                RealmList<Presentation> presentations = new RealmList<>();
                for (int i = 0; i < json_presentations.length(); i++) {
                    presentations.add(Presentation.parseJSON(json_presentations.getJSONObject(i)));
                }
                event.setPresentations(presentations);

                // Presentation date strings are parsed with this pattern in the device's default
                // time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateFrom = null;
                Date dateTo = null;

                try {
                    // Start from a far-future minimum and an epoch maximum so the first real
                    // presentation date replaces each. If no presentation has a date, these two
                    // sentinel values are stored as the event's dates.
                    dateFrom = sdf.parse("9999-12-31 23:59:59");
                    dateTo = sdf.parse("1970-01-01 00:00:00");

                    for (Presentation presentation : presentations) {
                        for (PresentationDate presentationDate : presentation.getPresentationDates()) {
                            Date newDateFrom = null;
                            Date newDateTo = null;

                            // Presentation dates are strings, and both Java null and the literal
                            // text "null" count as missing.
                            if (presentationDate.getDateFrom() != null && !presentationDate.getDateFrom().equals("null"))
                                newDateFrom = sdf.parse(presentationDate.getDateFrom());
                            if (presentationDate.getDateTo() != null && !presentationDate.getDateTo().equals("null"))
                                newDateTo = sdf.parse(presentationDate.getDateTo());

                            // E.g. a morning session on one day and an afternoon session the next
                            // day give an event start at the first morning and an end at the
                            // second afternoon.
                            if (newDateFrom != null && newDateFrom.getTime() < dateFrom.getTime()) {
                                dateFrom = newDateFrom;
                            }
                            if (newDateTo != null && newDateTo.getTime() > dateTo.getTime()) {
                                dateTo = newDateTo;
                            }
                        }
                    }

                    event.setDateFrom(dateFrom);
                    event.setDateTo(dateTo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Presence is checked with has as well as isNull before the nested object is read, so
            // an absent or null value leaves the field null.
            if (json.has("location") && !json.isNull("location"))
                event.setLocation(Location.parseJSON(json.getJSONObject("location")));
            // The "sponsors" array is stored as EventSponsor objects, and without it
            // event_sponsors stays null.
            if (json.has("sponsors") && !json.isNull("sponsors")) {
                JSONArray json_event_sponsors = json.getJSONArray("sponsors");
                RealmList<EventSponsor> event_sponsors = new RealmList<>();
                for (int i = 0; i < json_event_sponsors.length(); i++) {
                    event_sponsors.add(EventSponsor.parseJSON(json_event_sponsors.getJSONObject(i)));
                }
                event.setEventSponsors(event_sponsors);
            }
            if (json.has("event_files") && !json.isNull("event_files")) {
                JSONArray json_event_files = json.getJSONArray("event_files");
                RealmList<EventFile> event_files = new RealmList<>();
                for (int i = 0; i < json_event_files.length(); i++) {
                    event_files.add(EventFile.parseJSON(json_event_files.getJSONObject(i)));
                }
                event.setEventFiles(event_files);
            } else {
                event.setEventFiles(new RealmList<EventFile>());
            }
            if (json.has("contact") && !json.isNull("contact")) {
                event.setContact(Contact.parseJSON(json.getJSONObject("contact")));
            }
            if (json.has("category") && !json.isNull("category")) {
                event.setCategory(Category.parseJSON(json.getJSONObject("category")));
            }
            if (json.has("videos") && !json.isNull("videos")) {
                JSONArray json_videos = json.getJSONArray("videos");
                RealmList<Video> videos = new RealmList<>();
                for (int i = 0; i < json_videos.length(); i++) {
                    videos.add(Video.parseJSON(json_videos.getJSONObject(i)));
                }
                event.setVideos(videos);
            } else {
                event.setVideos(new RealmList<Video>());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}
