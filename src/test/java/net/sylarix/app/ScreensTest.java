/*
 * Robolectric tests that drive the main, event, presentation and all-files activities against the
 * shared back end. They read lists through Harness.rows and check the intents that clicks start.
 * Most tests call storeEvents first so a screen finds its event in Realm. The start-screen card
 * test instead waits for its list to fill from the network. The last test binds widget views to
 * one item and then another, and checks that nothing from the earlier item remains.
 */
package net.sylarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import java.util.List;

import net.sylarix.app.activity.AllFilesActivity;
import net.sylarix.app.activity.EventActivity;
import net.sylarix.app.activity.MainActivity;
import net.sylarix.app.activity.PresentationActivity;
import net.sylarix.app.realm.File;
import net.sylarix.app.realm.Registration;
import net.sylarix.app.widget.AllFilesSection;
import net.sylarix.app.widget.EventChips;
import net.sylarix.app.widget.ExpansionPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1, J3 to J6: the start and the event screens, and their rows bound again. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends Harness {

    @Test
    public void startShowsThreeTabsOnTheConfiguredStore() {
        // setup() runs the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.activity_main_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Alle Events", tabs.getTabAt(0).getText());
        assertEquals("Meine Events", tabs.getTabAt(1).getText());
        assertEquals("Downloads", tabs.getTabAt(2).getText());
        // The store is at schema version 5 once the app has opened it.
        assertEquals(5, Realm.getDefaultInstance().getVersion());
    }

    @Test
    public void eventCardShowsTheEventAndOpensIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_all_events_recylcer);
        // The list fills asynchronously from the back end, so the test waits for four rows.
        // Calling rows again then reads a settled snapshot.
        waitFor(() -> rows(list).size() == 4);
        List<String> rows = rows(list);
        assertTrue(rows.get(2), rows.get(2).startsWith("Frühjahrskongress Kleintiermedizin 2031 24.04.2031 - 25.04.2031 Zwei Tage"));
        assertTrue(rows.get(2), rows.get(2).contains("Kongress Österreich"));
        // The webinar's date is followed only by a space, and no country or "Programm" text
        // appears. texts leaves out hidden views, so those parts are not visible on this card.
        assertTrue(rows.get(1), rows.get(1).startsWith("Webinar: Antibiotika richtig einsetzen 12.03.2031 "));
        assertTrue(rows.get(1), !rows.get(1).contains("Deutschland") && !rows.get(1).contains("Programm"));
        assertTrue(rows.get(3), rows.get(3).contains("18.09.2031") && rows.get(3).endsWith("Programm "));
        View card = list.getChildAt(2);
        ImageView image = card.findViewById(R.id.widget_event_image);
        // The card image is loaded asynchronously through Picasso. The test waits until a drawable
        // is set before clicking.
        waitFor(() -> image.getDrawable() != null);

        // Clicking the congress card must start EventActivity with event_id 2.
        card.findViewById(R.id.widget_event_card).performClick();
        Intent started = started(main, EventActivity.class);
        assertEquals(2, started.getLongExtra("event_id", 0));
    }

    @Test
    public void eventScreenShowsItsSectionsAndProgramme() throws Exception {
        storeEvents();
        EventActivity screen = openEvent(2L);
        RecyclerView list = screen.findViewById(R.id.activity_event_recycler);
        String rows = String.join("|", rows(list));
        // The joined rows fix the section order: title, chips, duration, a free row, "Programm",
        // one row per day with entries in time order, then files, speakers, venue, contact and
        // sponsors. The final "|" means the last row has no visible text.
        assertTrue(rows, rows.matches("Frühjahrskongress Kleintiermedizin 2031 \\|Kongress Österreich \\|Zwei Tage.*\\|"
                + ".*\\|Programm \\|24.04.2031 09:00 Chronische.*10:30 Kaffeepause.*14:00 Ultraschall.*"
                + "\\|25.04.2031 09:00 Ultraschall.*11:30 Notfallmanagement.*\\|Unterlagen \\|.*"
                + "\\|Referenten \\|.*Katrin Vogel.*\\|Veranstaltungsort \\|Kongresszentrum Wien Bruno-Kreisky-Platz 1 1220 Wien Österreich .*"
                + "\\|Kontakt \\|Mag. Julia Steiner .*\\|Sponsoren \\|"));

        // Index 5 is the first day row. The pattern above puts title at 0, chips at 1, duration at
        // 2, the free row at 3 and "Programm" at 4.
        View day = list.getChildAt(5);
        ExpansionPanel.View breakPanel = findPanel(day, "Kaffeepause");
        breakPanel.findViewById(R.id.widget_expansion_panel_root).performClick();
        // A break entry has nothing to open, so its click starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A workshop entry opens PresentationActivity with event 2, presentation 4 and
        // presentation date 4.
        findPanel(day, "Ultraschall des Abdomens – Workshop").findViewById(R.id.widget_expansion_panel_root).performClick();
        Intent started = started(screen, PresentationActivity.class);
        assertEquals(2, started.getLongExtra("event_id", 0));
        assertEquals(4, started.getLongExtra("presentation_id", 0));
        assertEquals(4, started.getLongExtra("presentation_date_id", 0));
    }

    @Test
    public void eventScreenButtonsOpenTheirTargetsAndRowsFollowTheEvent() throws Exception {
        storeEvents();
        EventActivity screen = openEvent(2L);
        RecyclerView list = screen.findViewById(R.id.activity_event_recycler);
        // Each button is checked by the action and data URI of the intent it starts.
        assertOpens(screen, list, R.id.widget_registration_register, Intent.ACTION_VIEW, "https://app.seminar-hub.example/anmeldung/2");
        assertOpens(screen, list, R.id.widget_location_button_website, Intent.ACTION_VIEW, "https://www.kongresszentrum-wien.example");
        // The navigation query joins venue name, street, city and postal code, with "+" in place
        // of spaces.
        assertOpens(screen, list, R.id.widget_location_button_navigation, Intent.ACTION_VIEW,
                "google.navigation:q=Kongresszentrum+Wien+Bruno-Kreisky-Platz+1+Wien+1220");
        // The dial URI keeps the number's spaces as they are.
        assertOpens(screen, list, R.id.widget_contact_button_phone, Intent.ACTION_DIAL, "tel:+43 1 2345678");
        // The email intent carries a bare "mailto:" and puts the address in EXTRA_EMAIL.
        assertEquals("julia.steiner@seminar-hub.example",
                assertOpens(screen, list, R.id.widget_contact_button_email, Intent.ACTION_SENDTO, "mailto:").getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertOpens(screen, list, R.id.widget_sponsor_image, Intent.ACTION_VIEW, "https://www.vetpharm.example");

        // Storing a registration for event 2 and opening the screen again must hide the register
        // text "Jetzt anmelden".
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Registration registration = new Registration();
        registration.setId(9);
        registration.setEventId(2);
        realm.copyToRealmOrUpdate(registration);
        realm.commitTransaction();
        assertFalse(String.join("|", rows(openEvent(2L).findViewById(R.id.activity_event_recycler))).contains("Jetzt anmelden"));

        // The webinar, event 1, has an exam button row and no venue section. Its button opens the
        // event's exam URL.
        EventActivity webinar = openEvent(1L);
        RecyclerView webinarList = webinar.findViewById(R.id.activity_event_recycler);
        String rows = String.join("|", rows(webinarList));
        assertTrue(rows, rows.contains("|Zur Prüfung |") && !rows.contains("Veranstaltungsort"));
        assertOpens(webinar, webinarList, R.id.widget_button_button, Intent.ACTION_VIEW, "https://app.seminar-hub.example/pruefung/1");
    }

    private static Intent started(android.app.Activity from, Class<?> screen) {
        // Takes the oldest queued started intent, so each click's intent is consumed once. If
        // nothing started, the intent is null and getComponent throws a NullPointerException.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private EventActivity openEvent(long id) {
        // The id is passed as a long, matching the getLongExtra reads in these tests.
        return Robolectric.buildActivity(EventActivity.class, new Intent(app, EventActivity.class).putExtra("event_id", id)).setup().get();
    }

    private static Intent assertOpens(EventActivity screen, RecyclerView list, int button, String action, String data) {
        // The list is laid out first so that the row holding the button is attached. findViewById
        // returns the first view with that id anywhere in the list.
        rows(list);
        list.findViewById(button).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
        return started;
    }

    @Test
    public void presentationScreenShowsDateSpeakersFilesAndAllFilesCard() throws Exception {
        storeEvents();
        // Date id 5 selects the presentation's date on the second day, whereas the programme click
        // above passed date id 4.
        Intent intent = new Intent(app, PresentationActivity.class).putExtra("event_id", 2L)
                .putExtra("presentation_id", 4L).putExtra("presentation_date_id", 5L);
        PresentationActivity screen = Robolectric.buildActivity(PresentationActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_list_recycler);
        List<String> rows = rows(list);
        assertEquals("Ultraschall des Abdomens – Workshop ", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains("25.04.2031") && rows.get(1).contains("09:00 - 11:00"));
        assertEquals("In Kleingruppen am Ultraschallgerät. ", rows.get(2));
        assertTrue(rows.get(4), rows.get(4).contains("Dr. Katrin Vogel") && rows.get(4).contains("Prof. Dr. Martin Huber"));
        assertTrue(rows.get(6), rows.get(6).startsWith("Workshop-Unterlagen Ultraschall"));

        // Child 7 is the all-files card. Its button passes only the event id on to
        // AllFilesActivity.
        list.getChildAt(7).findViewById(R.id.widget_all_files_button).performClick();
        Intent started = started(screen, AllFilesActivity.class);
        assertEquals(2, started.getLongExtra("event_id", 0));
    }

    @Test
    public void allFilesScreenListsEventFilesByPositionThenPresentationFiles() throws Exception {
        storeEvents();
        AllFilesActivity screen = Robolectric.buildActivity(AllFilesActivity.class,
                new Intent(app, AllFilesActivity.class).putExtra("event_id", 2L)).setup().get();
        List<String> rows = rows(screen.findViewById(R.id.activity_list_recycler));
        // Six rows: the two checked at 2 and 3 are event files in position order, and rows 4 and 5
        // are presentation files.
        assertEquals(rows.toString(), 6, rows.size());
        assertTrue(rows.toString(), rows.get(2).startsWith("Anfahrt und Hotels"));
        assertTrue(rows.get(3).startsWith("Tagungsprogramm"));
        assertTrue(rows.get(4).startsWith("Niere Katze – Folien"));
        assertTrue(rows.get(5).startsWith("Workshop-Unterlagen Ultraschall"));
    }

    @Test
    public void rowsBoundAgainShowTheirNewItem() throws Exception {
        storeEvents();
        EventActivity screen = openEvent(2L);
        RecyclerView list = screen.findViewById(R.id.activity_event_recycler);
        // Laying the list out first attaches the widget views that first() looks up.
        rows(list);

        // A card bound to an event without files and then to one with files must show the
        // "Unterlagen" button again.
        net.sylarix.app.widget.Event.View card = new net.sylarix.app.widget.Event.View(screen);
        card.setEvent(event("Seminar Zahnheilkunde beim Pferd"));
        card.setEvent(event("Frühjahrskongress Kleintiermedizin 2031"));
        assertEquals("Unterlagen", ((TextView) card.findViewById(R.id.widget_event_button)).getText().toString());

        // After binding a section without files and then one with files, the third file slot's
        // container must be visible again.
        AllFilesSection.View files = first(list, AllFilesSection.View.class);
        AllFilesSection withoutFiles = new AllFilesSection();
        withoutFiles.setEvent(event("Seminar Zahnheilkunde beim Pferd"));
        AllFilesSection withFiles = new AllFilesSection();
        withFiles.setEvent(event("Frühjahrskongress Kleintiermedizin 2031"));
        files.setAllFilesSection(withoutFiles);
        files.setAllFilesSection(withFiles);
        assertEquals(View.VISIBLE, ((View) files.findViewById(R.id.widget_all_files_section_file_3).getParent()).getVisibility());

        // Binding the chips into a new view must move the first chip into the new container.
        EventChips chips = first(list, EventChips.View.class).getChips();
        EventChips.View moved = new EventChips.View(screen);
        moved.setChips(chips);
        assertEquals(moved.findViewById(R.id.widget_event_chips_container), chips.getChips().get(0).getParent());

        net.sylarix.app.widget.Speaker.View speaker = first(list, net.sylarix.app.widget.Speaker.View.class);
        net.sylarix.app.realm.Speaker described = speaker.getSpeaker();
        net.sylarix.app.realm.Speaker undescribed = new net.sylarix.app.realm.Speaker();
        undescribed.setFirstName("Eva");
        undescribed.setLastName("Sommer");
        // The undescribed speaker is bound twice before the described one returns. The description
        // must reappear after that repeat.
        speaker.setSpeaker(undescribed);
        speaker.setSpeaker(undescribed);
        speaker.setSpeaker(described);
        assertTrue(texts(speaker).contains(described.getDescription()));

        net.sylarix.app.widget.Contact.View contact = first(list, net.sylarix.app.widget.Contact.View.class);
        net.sylarix.app.realm.Contact reachable = contact.getContact();
        // An empty contact followed by the original must bring back both the phone and the email
        // buttons.
        contact.setContact(new net.sylarix.app.realm.Contact());
        contact.setContact(reachable);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.widget_contact_button_phone).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.widget_contact_button_email).getVisibility());

        View day = list.getChildAt(5);
        ExpansionPanel.View workshop = findPanel(day, "Ultraschall des Abdomens – Workshop");
        // Once the workshop view holds the break's panel, its click must follow the new panel and
        // start nothing.
        workshop.setPanel(findPanel(day, "Kaffeepause").getPanel());
        workshop.findViewById(R.id.widget_expansion_panel_root).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Binding file 4 and then file 5 must leave the description empty, so no text from file 4
        // remains.
        net.sylarix.app.widget.File.View file = new net.sylarix.app.widget.File.View(screen);
        file.setFile(Realm.getDefaultInstance().where(File.class).equalTo("id", 4L).findFirst());
        file.setFile(Realm.getDefaultInstance().where(File.class).equalTo("id", 5L).findFirst());
        assertEquals("", ((TextView) file.findViewById(R.id.widget_file_description)).getText().toString());
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Searches depth-first and checks the root itself first. It returns null when no view has
        // that type.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ExpansionPanel.View findPanel(View view, String name) {
        // Matches a panel only by exact equality of its centre text. The first match found
        // depth-first wins.
        if (view instanceof ExpansionPanel.View && ((ExpansionPanel.View) view).getPanel().getTextCenter().equals(name)) {
            return (ExpansionPanel.View) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ExpansionPanel.View found = findPanel(((android.view.ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
