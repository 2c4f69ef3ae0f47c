/*
 * Realm-stored sponsor with a numeric primary key, a name and an optional URL. parseJSON builds
 * one from a server JSON object by filling the fields through the setters.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Sponsor extends RealmObject {
	
	@PrimaryKey
	private long id;
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return id;
	}
	
	private String name;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	private String url;
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Both "id" and "name" are required keys. A missing or mistyped one throws JSONException,
	 * which is printed and swallowed. The object is created before any read, so the caller gets a
	 * partly filled Sponsor, not null.
	 */
	public static Sponsor parseJSON(JSONObject obj) {
	    Sponsor sponsor = null;
    
        try {
            sponsor = new Sponsor();

            sponsor.setId(obj.getLong("id"));
            sponsor.setName(obj.getString("name"));

            // Skipped when the key is absent or holds JSON null, which leaves url null.
            if (obj.has("url") && !obj.isNull("url")) {
                sponsor.setUrl(obj.getString("url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return sponsor;
    }
	
}
