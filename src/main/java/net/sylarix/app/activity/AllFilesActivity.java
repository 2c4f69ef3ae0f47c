/*
 * Lists every file of one event on one screen: a send-all row first, then, under one subtitle, the
 * event's own files ordered by their position field, then the files of each presentation in the
 * order the event returns them. The event is looked up in the default Realm by the event_id extra.
 * setListContent from the base class supplies the adapter, and rows appear in the order they are
 * appended.
 */
package net.sylarix.app.activity;

import android.os.Bundle;

import io.realm.Realm;

import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.EventFile;
import net.sylarix.app.realm.File;
import net.sylarix.app.realm.Presentation;
import net.sylarix.app.widget.SendAllFiles;

/**
 * Every file of an event: its own files by position, then each presentation's. Extra: event_id.
 */
public class AllFilesActivity extends FilesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Adapter adapter = setListContent();

        Event event = Realm.getDefaultInstance().where(Event.class)
                .equalTo("id", getIntent().getLongExtra("event_id", 0)).findFirst();
        setTitle(event.getName());

        SendAllFiles sendAllFiles = new SendAllFiles();
        sendAllFiles.setEvent(event);
        adapter.addChild(sendAllFiles);

        adapter.addChild(subtitle("Unterlagen"));
        for (EventFile file : event.getEventFiles().sort("position")) {
            // Each event file wraps a File, so the event's own files and the presentation files
            // reach the adapter as the same File type.
            adapter.addChild(file.getFile());
        }
        for (Presentation presentation : event.getPresentations()) {
            for (File file : presentation.getFiles()) {
                adapter.addChild(file);
            }
        }
    }
}
