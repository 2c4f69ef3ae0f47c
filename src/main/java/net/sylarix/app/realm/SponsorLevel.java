/*
 * Realm-stored sponsor level that holds only a numeric primary key and a name. parseJSON fills
 * both from a JSON object.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorLevel extends RealmObject {
	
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
	
	/**
	 * Needs the "id" and "name" keys. On a JSONException the trace is printed and the
	 * already-created level is returned with whatever fields were set, so the result is never
	 * null.
	 */
	public static SponsorLevel parseJSON(JSONObject obj) {
        SponsorLevel level = null;

        try {
            level = new SponsorLevel();
            level.setId(obj.getLong("id"));
            level.setName(obj.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return level;
    }
	
	
}
