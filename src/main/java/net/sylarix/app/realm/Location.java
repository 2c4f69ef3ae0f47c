/*
 * Stores a venue as a Realm object and fills it from a server JSON object in parseJSON. Name,
 * address, zip and city are required strings; country, instructions and url are optional and stay
 * null when the key is absent or JSON null. The country is built through Country.parseJSON. Any
 * JSONException is printed and the partly filled Location is returned.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Location extends RealmObject {

    @PrimaryKey
    private long id;
    private String name;
    private String address;
    private String zip;
    private String city;
    private Country country;
    private String instructions;
    private String url;

    public Location() {}

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getZip() { return zip; }

    public void setZip(String zip) { this.zip = zip; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public Country getCountry() { return country; }

    public void setCountry(Country country) { this.country = country; }

    public String getInstructions() { return instructions; }

    public void setInstructions(String instructions) { this.instructions = instructions; }

    public String getUrl() { return this.url; }

    public void setUrl(String url) { this.url = url; }

    public static Location parseJSON(JSONObject data) {

        Location location = null;

        try {

            location = new Location();
            location.setId(data.getLong("id"));
            location.setName(data.getString("name"));
            location.setAddress(data.getString("address"));
            location.setZip(data.getString("zip"));
            // Required keys are read first, so a missing one stops the rest: without zip, for
            // example, only id, name and address are set, and city, country, instructions and url
            // remain null.
            location.setCity(data.getString("city"));

            if(data.has("country") && !data.isNull("country"))
                location.setCountry(Country.parseJSON(data.getJSONObject("country")));

            // Each optional key is tested with has and isNull, so a missing or null value leaves
            // the field unset rather than being read.
            if(data.has("instructions") && !data.isNull("instructions"))
                location.setInstructions(data.getString("instructions"));

            if(data.has("url") && !data.isNull("url"))
                location.setUrl(data.getString("url"));

        } catch (JSONException e) { e.printStackTrace(); }

        return location;
    }

}
