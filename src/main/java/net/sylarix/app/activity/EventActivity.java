/*
 * Builds the detail screen of one event as a single RecyclerView list, filled in a fixed order.
 * First come the title, the category and country chips, the description, and the registration and
 * exam buttons. Then come the programme grouped by day and sections for files, speakers, venue,
 * contact and sponsors, each added only when the event has data for it. The event comes from the
 * default Realm by the event_id extra, and its header image is fetched through ContentProvider and
 * drawn by Picasso. addProgramme and addSection both append to the shared adapter field, so they
 * may only run after onCreate has created it.
 */
package net.sylarix.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import net.sylarix.app.R;
import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.comparator.PresentationDateComparator;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.EventSponsor;
import net.sylarix.app.realm.Presentation;
import net.sylarix.app.realm.PresentationDate;
import net.sylarix.app.realm.Speaker;
import net.sylarix.app.widget.AllFilesSection;
import net.sylarix.app.widget.Button;
import net.sylarix.app.widget.Chip;
import net.sylarix.app.widget.EventChips;
import net.sylarix.app.widget.EventDescription;
import net.sylarix.app.widget.EventTitle;
import net.sylarix.app.widget.ExpansionGroup;
import net.sylarix.app.widget.ExpansionPanel;
import net.sylarix.app.widget.Registration;
import net.sylarix.app.widget.Sponsors;

/**
 * One event with its programme, files, speakers, venue, contact and sponsors. Extra: event_id.
 */
public class EventActivity extends FilesActivity {

    /**
     * Shared by onCreate, addProgramme and addSection. It is null until onCreate assigns it, which
     * is why the helpers are called only after that point.
     */
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        ContentProvider provider = ContentProvider.getInstance(this);
        // Final so the exam button's click listener can read the exam URL. Without an event_id
        // extra the lookup uses id 0.
        final Event event = Realm.getDefaultInstance().where(Event.class)
                .equalTo("id", getIntent().getLongExtra("event_id", 0)).findFirst();
        setTitle(event.getName());

        final ImageView image = findViewById(R.id.activity_event_image);
        // The image arrives through a callback as a local file. The ImageView is final so that
        // callback can reach it.
        provider.loadImage("image/event/" + event.getId(), new ContentProvider.OnImageLoaded() {
            @Override
            public void onLoaded(java.io.File file) {
                Picasso.get().load(file).fit().centerCrop().into(image);
            }
        });

        RecyclerView recycler = findViewById(R.id.activity_event_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recycler.setAdapter(adapter);

        EventTitle title = new EventTitle();
        title.setName(event.getName());
        adapter.addChild(title);

        ArrayList<Chip> chips = new ArrayList<>();
        Chip category = new Chip(this);
        category.setText(event.getCategory().getName());
        category.setUrl("image/category/" + event.getCategory().getId());
        chips.add(category);
        // The country chip needs a location and is never added for webinars. For example, a
        // webinar that has a location still shows only the category chip.
        if (!event.getWebinar() && event.getLocation() != null) {
            Chip country = new Chip(this);
            country.setText(event.getLocation().getCountry().getName());
            country.setUrl("image/country/" + event.getLocation().getCountry().getId());
            chips.add(country);
        }
        EventChips eventChips = new EventChips();
        eventChips.setChips(chips);
        adapter.addChild(eventChips);

        if (event.getDescription() != null) {
            EventDescription description = new EventDescription();
            description.setText(event.getDescription());
            adapter.addChild(description);
        }

        // The registration button is left out when there is no registration URL, or when the
        // provider already counts the user as registered for this event.
        if (event.getRegistrationUrl() != null && !provider.isRegistered(event)) {
            Registration registration = new Registration();
            registration.setRegistrationUrl(event.getRegistrationUrl());
            adapter.addChild(registration);
        }

        if (event.getExamUrl() != null) {
            Button exam = new Button();
            exam.setText("Zur Prüfung");
            exam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getExamUrl())));
                }
            });
            adapter.addChild(exam);
        }

        addProgramme(event);

        // Sums the event's own files and those of every presentation. For example, 2 event files
        // plus presentations with 1 and 0 files give 3, so the Unterlagen section appears; a total
        // of 0 leaves it out.
        int files = event.getEventFiles().size();
        for (Presentation presentation : event.getPresentations()) {
            files += presentation.getFiles().size();
        }
        if (files > 0) {
            AllFilesSection section = new AllFilesSection();
            section.setEvent(event);
            addSection("Unterlagen", section);
        }

        // The whole speaker list goes in as one row under the Referenten subtitle.
        ArrayList<Speaker> speakers = event.getSpeakers();
        if (speakers.size() > 0) {
            addSection("Referenten", speakers);
        }

        // Same test as for the country chip: a venue section appears only for a non-webinar that
        // has a location.
        if (!event.getWebinar() && event.getLocation() != null) {
            addSection("Veranstaltungsort", event.getLocation());
        }

        if (event.getContact() != null) {
            addSection("Kontakt", event.getContact());
        }

        if (event.getEventSponsors() != null && event.getEventSponsors().size() > 0) {
            Sponsors sponsors = new Sponsors();
            // The sponsors are copied into an ArrayList before the Sponsors row receives them.
            sponsors.setSponsors(new ArrayList<EventSponsor>(event.getEventSponsors()));
            addSection("Sponsoren", sponsors);
        }
    }

    /**
     * Every presentation date by start, one group per day with one panel per date.
     */
    private void addProgramme(Event event) {
        // Gathers the dates of every presentation into one list. It also indexes the presentations
        // by id, so that each date can later find its presentation through its presentation id.
        ArrayList<PresentationDate> dates = new ArrayList<>();
        HashMap<Long, Presentation> presentations = new HashMap<>();
        for (Presentation presentation : event.getPresentations()) {
            dates.addAll(presentation.getPresentationDates());
            presentations.put(presentation.getId(), presentation);
        }
        // The grouping below opens a new group whenever the day changes. It therefore depends on
        // this sort placing dates of the same day next to each other.
        Collections.sort(dates, new PresentationDateComparator());

        // dateFrom is stored as text in the first pattern. day names a group and time labels a
        // panel: for example, 2031-03-14 09:30:00 gives group 14.03.2031 and panel 09:30.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        ExpansionGroup group = null;
        for (PresentationDate date : dates) {
            Date from;
            try {
                from = sdf.parse(date.getDateFrom());
            } catch (ParseException e) {
                // A date whose start cannot be parsed gets no panel. It also does not count toward
                // adding the Programm subtitle.
                continue;
            }
            // group is null only before the first parsed date. So the Programm subtitle is added
            // once, and only if at least one date parses; with a null row, addSection adds just
            // the subtitle.
            if (group == null) {
                addSection("Programm", null);
            }
            // Compares the formatted day with the current group's name. For example, two dates on
            // 14.03.2031 and one on 15.03.2031 give two groups, holding two panels and one panel.
            if (group == null || !group.getName().equals(day.format(from))) {
                group = new ExpansionGroup();
                group.setName(day.format(from));
                adapter.addChild(group);
            }
            Presentation presentation = presentations.get(date.getPresentationId());
            ExpansionPanel panel = new ExpansionPanel();
            panel.setTextLeft(time.format(from));
            panel.setTextCenter(presentation.getName());
            panel.setEvent(event);
            panel.setPresentation(presentation);
            panel.setPresentationDate(date);
            group.addPanel(panel);
        }
    }

    /**
     * Appends an orange subtitle from the base class and then, only when row is non-null, the row
     * object itself. Any object type may be passed; the adapter chooses how to show it.
     */
    private void addSection(String name, Object row) {
        adapter.addChild(subtitle(name));
        if (row != null) {
            adapter.addChild(row);
        }
    }
}
