/*
 * Upgrades the Realm schema one version at a time: each if-block matches the current oldVersion,
 * adds its fields, and bumps the counter so the next block runs. Starting from version 2, for
 * example, blocks 2, 3 and 4 all run in that order.
 */
package net.sylarix.app.realm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // each step upgrades the schema by one version
        if(oldVersion == 0) {
            // The hasField guard leaves a field alone when it already exists.
            if(!schema.get("Download").hasField("download_id"))
                schema.get("Download").addField("download_id", long.class);
            oldVersion++;
        }

        if(oldVersion == 1)
            oldVersion++;

        if(oldVersion == 2) {
            if(!schema.get("Presentation").hasField("presentation"))
                schema.get("Presentation").addField("presentation", int.class);
            oldVersion++;
        }

        if(oldVersion == 3) {
            if(!schema.get("Event").hasField("webinar"))
                schema.get("Event").addField("webinar", boolean.class);
            oldVersion++;
        }

        if(oldVersion == 4) {
            // Video must be created before Event can get a list field pointing to it.
            schema.create("Video").addField("id", int.class, FieldAttribute.PRIMARY_KEY);
            if(!schema.get("Event").hasField("videos"))
                schema.get("Event").addRealmListField("videos", schema.get("Video"));
            if(!schema.get("Event").hasField("exam_url"))
                schema.get("Event").addField("exam_url", String.class);
        }

    }

}
