/*
 * Shows one presentation of an event as a list. The list holds its name as title, the chosen date
 * as a row, an optional description, the speakers under a subtitle when there are any, then its
 * files and an AllFiles row bound to the event. The event, the presentation and the date are each
 * looked up in the default Realm by their own id extra, so a caller passes all three. The screen
 * title is the event's name, while the first row carries the presentation's name.
 */
package net.sylarix.app.activity;

import android.os.Bundle;

import io.realm.Realm;

import java.util.ArrayList;

import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.File;
import net.sylarix.app.realm.Presentation;
import net.sylarix.app.realm.PresentationDate;
import net.sylarix.app.realm.Speaker;
import net.sylarix.app.widget.AllFiles;
import net.sylarix.app.widget.EventDescription;
import net.sylarix.app.widget.EventTitle;

/**
 * One presentation of an event. Extras: event_id, presentation_id, presentation_date_id.
 */
public class PresentationActivity extends FilesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Adapter adapter = setListContent();

        Realm realm = Realm.getDefaultInstance();
        Event event = realm.where(Event.class).equalTo("id", getIntent().getLongExtra("event_id", 0)).findFirst();
        Presentation presentation = realm.where(Presentation.class)
                .equalTo("id", getIntent().getLongExtra("presentation_id", 0)).findFirst();
        PresentationDate date = realm.where(PresentationDate.class)
                .equalTo("id", getIntent().getLongExtra("presentation_date_id", 0)).findFirst();
        setTitle(event.getName());

        EventTitle title = new EventTitle();
        title.setName(presentation.getName());
        adapter.addChild(title);
        // The PresentationDate object itself becomes a row. The adapter decides how to show it
        // from its type.
        adapter.addChild(date);

        if (presentation.getDescription() != null) {
            EventDescription description = new EventDescription();
            description.setText(presentation.getDescription());
            adapter.addChild(description);
        }

        if (presentation.getSpeakers() != null && presentation.getSpeakers().size() > 0) {
            adapter.addChild(subtitle("Referenten"));
            // Copied into an ArrayList so that all the speakers form one list row, as on the event
            // screen.
            adapter.addChild(new ArrayList<Speaker>(presentation.getSpeakers()));
        }

        // The Unterlagen subtitle is added even when the presentation has no files. The AllFiles
        // row always follows, so every presentation screen leads on to the event's full file list.
        adapter.addChild(subtitle("Unterlagen"));
        for (File file : presentation.getFiles()) {
            adapter.addChild(file);
        }
        AllFiles allFiles = new AllFiles();
        allFiles.setEvent(event);
        adapter.addChild(allFiles);
    }
}
