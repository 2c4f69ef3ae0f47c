/*
 * Shows a vertical list headed by an upcoming-events subtitle, followed by stored events that have
 * not yet ended, with the earliest start first. onCreateView wires the views and adapter, then
 * calls refresh. refresh clears the list, asks the shared ContentProvider to load both the user's
 * events and all events, and fills the list from the local Realm store once the all-events load
 * reports back. A swipe gesture calls refresh with force set, while the first call from
 * onCreateView passes false.
 */
package net.sylarix.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;

import net.sylarix.app.R;
import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Event;
import net.sylarix.app.widget.Subtitle;

public class AllEventsFragment extends Fragment {

    private FrameLayout root;
    private ContentProvider provider;
    private SharedPreferences prefs;

    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private Adapter adapter;
    private SwipeRefreshLayout refresh;
    private Subtitle upcoming;

    public AllEventsFragment() { }

    public static AllEventsFragment newInstance() {
        return new AllEventsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (FrameLayout) inflater.inflate(R.layout.fragment_all_events, container, false);

        provider = ContentProvider.getInstance(getActivity());
        prefs = getContext().getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);

        recycler = root.findViewById(R.id.fragment_all_events_recylcer);
        refresh = root.findViewById(R.id.fragment_all_events_refresh);

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new Adapter();

        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);

        // The subtitle must exist before the refresh call below, because refresh adds it as the
        // first row.
        upcoming = new Subtitle();
        upcoming.setName(getString(R.string.activity_main_upcoming_events));
        upcoming.setColor(getResources().getColor(R.color.orange));
        refresh(false);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(true);
            }
        });

        return root;
    }

    /**
     * Clears the adapter and re-adds the subtitle straight away, so the header is visible while
     * loading; event rows only arrive in the all-events callback, which also stops the spinner.
     * Each force value is committed to shared preferences before the load it belongs to is
     * started.
     */
    public void refresh(boolean force) {
        refresh.setRefreshing(true);
        adapter.clear();

        adapter.addChild(upcoming);

        prefs.edit().putBoolean("update_requested_my_events", force).commit();
        provider.loadMyEvents(new ContentProvider.OnEventsLoaded() {
            @Override
            public void onDataLoaded() { }
        });

        prefs.edit().putBoolean("update_requested_all_events", force).commit();
        provider.loadAllEvents(new ContentProvider.OnEventsLoaded() {
            @Override
            public void onDataLoaded() {
                Realm realm = Realm.getDefaultInstance();
                // The cutoff is the start of today rather than the current time, so an event whose
                // date_to fell earlier today, say at 09:00 when checked at 15:00, still passes the
                // filter.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                RealmResults<Event> allEvents = realm.where(Event.class)
                        .greaterThanOrEqualTo("date_to", cal.getTime())
                        .findAllSorted("date_from", Sort.ASCENDING);
                for (Event event : allEvents) {
                    Log.d("test", "Adding event " + event.getName());
                    // Rows are appended after the subtitle and keep the date_from ascending order
                    // of the query.
                    adapter.addChild(event);
                }
                refresh.setRefreshing(false);
            }
        });
    }

}
