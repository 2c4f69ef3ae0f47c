/*
 * Realm-stored video record that carries only its primary key. parseJSON reads that key from JSON.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends RealmObject {
	
	@PrimaryKey
	private long id;
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return id;
	}
	
	/**
	 * A missing or non-numeric "id" is printed and swallowed, and the returned Video then keeps
	 * the default id 0.
	 */
	public static Video parseJSON(JSONObject obj) {
        Video video = null;

        try {
            video = new Video();

            video.setId(obj.getLong("id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return video;
    }
	
}
