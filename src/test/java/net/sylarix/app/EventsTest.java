/*
 * Robolectric tests of the all-events tab: the rows the back end yields, reuse of stored events
 * within 30 minutes, the swipe that forces a fetch, bad or failed answers, and an offline start.
 * The list is read through rows and polled with waitFor. serve replaces the answer of one back-end
 * endpoint for the provider.
 */
package net.sylarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import io.realm.Realm;

import java.util.List;

import net.sylarix.app.activity.MainActivity;
import net.sylarix.app.fragment.AllEventsFragment;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: all events from the back end, the 30-minute rule, the swipe, offline and failed loads. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends Harness {

    @Test
    public void upcomingEventsEarliestFirstThenStoredWithin30MinutesUntilASwipe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_all_events_recylcer);
        // Four rows are a header plus three upcoming events, earliest first. Four events are
        // stored, so one stored event is not listed as upcoming.
        waitFor(() -> rows(list).size() == 4);
        List<String> rows = rows(list);
        assertEquals("Kommende Events ", rows.get(0));
        assertTrue(rows.get(1).startsWith("Webinar: Antibiotika richtig einsetzen"));
        assertTrue(rows.get(2).startsWith("Frühjahrskongress Kleintiermedizin 2031"));
        assertTrue(rows.get(3).startsWith("Seminar Zahnheilkunde beim Pferd"));
        assertEquals(4, Realm.getDefaultInstance().where(Event.class).count());

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removes every stored event, then refreshes without forcing. Inside the 30 minutes
        // nothing is fetched, so only the header row remains.
        realm.delete(Event.class);
        realm.commitTransaction();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllEventsFragment) ((AllEventsFragment) fragment).refresh(false);
        }
        // The pause lets background work finish, and idling the main looper runs posted UI work
        // before the rows are counted.
        Thread.sleep(300);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, rows(list).size());

        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_all_events_refresh);
        // A swipe fetches regardless of the 30 minutes, bringing the three events back.
        swipe(swipe);
        waitFor(() -> rows(list).size() == 4);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aMalformedAnswerOrANetworkErrorEndsTheRefreshAndKeepsTheStoredEvents() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_all_events_recylcer);
        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_all_events_refresh);
        waitFor(() -> !swipe.isRefreshing());
        ContentProvider provider = ContentProvider.getInstance(main);
        // The second array element is not an event object, so the whole answer must be rejected.
        // Event 3 keeps its stored name, and no row reads Überschrieben.
        serve(provider, "events", "[{\"id\": 3, \"name\": \"Überschrieben\"}, 1]");
        swipe(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(4, rows(list).size());
        assertTrue(rows(list).get(3).startsWith("Seminar Zahnheilkunde beim Pferd"));

        // A null answer acts as a network error. The refresh must still end, with all four rows
        // kept.
        serve(provider, "events", null);
        swipe(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(4, rows(list).size());
    }

    @Test
    public void offlineShowsTheStoredEvents() throws Exception {
        storeEvents();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Renamed in the store before start, so a row reading Gespeichert can only come from
        // stored data.
        event("Seminar Zahnheilkunde beim Pferd").setName("Gespeichert");
        realm.commitTransaction();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab has to show what is stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_all_events_recylcer);
        waitFor(() -> rows(list).size() == 4);
        assertTrue(rows(list).get(3).startsWith("Gespeichert"));
    }
}
