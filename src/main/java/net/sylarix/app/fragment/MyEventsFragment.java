/*
 * Shows the events the signed-in user is registered for, or a logged-out panel with a login button
 * when no one is signed in. onCreateView wires the views, routes the button to the hosting
 * MainActivity, then calls refresh; swipe gestures call refresh again with force set. When logged
 * in, refresh commits the force flag, asks the shared ContentProvider to load the user's events,
 * and in the callback rebuilds the list from the Registration and Event objects stored in Realm.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import net.sylarix.app.R;
import net.sylarix.app.activity.MainActivity;
import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.Registration;
import net.sylarix.app.widget.Subtitle;

public class MyEventsFragment extends Fragment {

    private FrameLayout root;
    private ContentProvider provider;
    private SharedPreferences prefs;

    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private Adapter adapter;
    private SwipeRefreshLayout refresh;
    private LinearLayout logged_out;
    private Button login;
    private Subtitle my_events;

    public MyEventsFragment() { }

    public static MyEventsFragment newInstance() {
        return new MyEventsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (FrameLayout) inflater.inflate(R.layout.fragment_my_events, container, false);

        provider = ContentProvider.getInstance(getActivity());
        prefs = getContext().getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);

        logged_out = root.findViewById(R.id.fragment_my_events_logged_out);
        login = root.findViewById(R.id.fragment_my_events_login);
        recycler = root.findViewById(R.id.fragment_my_events_recylcer);
        refresh = root.findViewById(R.id.fragment_my_events_refresh);

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new Adapter();

        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);

        // One subtitle object is reused across refreshes, and its text is set again on every load,
        // so an earlier empty-list notice does not stay.
        my_events = new Subtitle();
        my_events.setName("Meine Events");
        my_events.setColor(getResources().getColor(R.color.orange));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).login();
            }
        });

        // Must run after the views and subtitle above are assigned, since refresh uses all of
        // them.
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
     * The login check runs on every call, so after signing in, a new refresh call swaps the panel
     * for the list. The adapter is cleared before the load, so old rows disappear while the
     * spinner shows.
     */
    public void refresh(final boolean force) {
        if (provider.isLoggedIn()) {
            refresh.setVisibility(View.VISIBLE);
            logged_out.setVisibility(View.GONE);
            refresh.setRefreshing(true);
            adapter.clear();
            prefs.edit().putBoolean("update_requested_my_events", force).commit();
            provider.loadMyEvents(new ContentProvider.OnEventsLoaded() {
                @Override
                public void onDataLoaded() {
                    if (adapter != null) {
                        Realm realm = Realm.getDefaultInstance();
                        RealmResults<Registration> regs = realm.where(Registration.class).findAll();
                        Log.d("test", "Registrations: " + regs);
                        // With no registrations, the subtitle carries a notice instead and is the
                        // only row.
                        if (regs.size() == 0) {
                            my_events.setName("Keine Events gefunden.\nBeachten Sie, dass es einige Stunden dauern kann, bis Ihre Anmeldung bearbeitet wurde.");
                        } else {
                            my_events.setName("Meine Events");
                        }
                        adapter.addChild(my_events);
                        if (regs.size() > 0) {
                            // Collects the event id of each registration, so that for example
                            // three registrations yield a three-element array, which serves as the
                            // id set for the in query.
                            Long[] event_ids = new Long[regs.size()];
                            for (int i = 0; i < regs.size(); i++) {
                                event_ids[i] = regs.get(i).getEventId();
                            }
                            // Events come with the newest start date first; a registration id with
                            // no stored event matches nothing.
                            RealmResults<Event> events = realm.where(Event.class).in("id", event_ids).findAllSorted("date_from", Sort.DESCENDING);
                            for (Event event : events) {
                                adapter.addChild(event);
                            }
                        }
                    }
                    // The spinner is stopped even when the adapter check above fails.
                    if (refresh != null) {
                        refresh.setRefreshing(false);
                    }
                }
            });
        } else {
            // When logged out, any spinner is stopped and only the logged-out panel is shown.
            refresh.setRefreshing(false);
            refresh.setVisibility(View.GONE);
            logged_out.setVisibility(View.VISIBLE);
        }
    }

}
