/*
 * Lists the downloads stored in Realm, grouped under one subtitle per event and ordered by event
 * start date, with the newest event first. refresh rebuilds the list from local data on creation
 * and on each swipe, then asks the shared ContentProvider to reload the user's events with the
 * update flag set. getEventFromDownload links each download to its event, either through a
 * presentation that holds the downloaded file or through the event's own files. Downloads with no
 * event are left out.
 */
package net.sylarix.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.NavigableSet;
import java.util.TreeMap;

import net.sylarix.app.R;
import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Download;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.EventFile;
import net.sylarix.app.realm.Presentation;
import net.sylarix.app.widget.Subtitle;

public class DownloadsFragment extends Fragment {

    private FrameLayout root;
    private ContentProvider provider;
    private SharedPreferences prefs;

    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private Adapter adapter;
    private SwipeRefreshLayout refresh;
    private Subtitle downloads;

    public DownloadsFragment() { }

    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (FrameLayout) inflater.inflate(R.layout.fragment_downloads, container, false);

        provider = ContentProvider.getInstance(getActivity());
        prefs = getContext().getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);

        recycler = root.findViewById(R.id.fragment_downloads_recylcer);
        refresh = root.findViewById(R.id.fragment_downloads_refresh);

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new Adapter();

        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);

        // Created before refresh is called, because refresh either shows it as the only row or
        // leaves it out.
        downloads = new Subtitle();
        downloads.setName("Downloads");
        downloads.setColor(getResources().getColor(R.color.orange));
        refresh();

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        return root;
    }

    /**
     * Both null guards let this run before the views exist; without an adapter the list is left
     * untouched, but the reload of the user's events below still runs.
     */
    public void refresh() {
        if (adapter != null) {
            if (refresh != null) {
                refresh.setRefreshing(true);
            }
            adapter.clear();
            Realm realm = Realm.getDefaultInstance();
            // Newest download first; this order carries into each event's group, because downloads
            // are appended in query order.
            RealmResults<Download> downloads = realm.where(Download.class).findAllSorted("download_date", Sort.DESCENDING);
            // With no downloads, the subtitle text is replaced by the empty-list message and shown
            // as the only row.
            if (downloads.size() < 1) {
                this.downloads.setName("Keine Downloads gefunden");
                if (refresh != null) {
                    refresh.setRefreshing(false);
                }
                adapter.addChild(this.downloads);
            }
            else {
                // Group downloads by event, ordered by the event's start date
                TreeMap<Event, ArrayList<Download>> downloadMap = new TreeMap<>(new Comparator<Event>() {
                    @Override
                    public int compare(Event o1, Event o2) {
                        // Keys compare only by start time, so two events that start at the same
                        // instant count as one key, and their downloads are listed under whichever
                        // of them was inserted first.
                        long a = o1.getDateFrom().getTime();
                        long b = o2.getDateFrom().getTime();
                        return a < b ? -1 : a == b ? 0 : 1;
                    }
                });
                for (Download download : downloads) {
                    Event event = getEventFromDownload(download);
                    // Downloads for which no event is found get no heading and do not appear in
                    // the list.
                    if (event != null) {
                        if (downloadMap.get(event) == null) {
                            downloadMap.put(event, new ArrayList<Download>());
                        }
                        downloadMap.get(event).add(download);
                    }
                }
                // Descending key order puts the event with the latest start date at the top, the
                // reverse of the comparator's order.
                NavigableSet<Event> keys = downloadMap.descendingKeySet();
                for (Event event : keys) {
                    Subtitle title = new Subtitle();
                    title.setName(event.getName());
                    title.setColor(getResources().getColor(R.color.orange));
                    adapter.addChild(title);
                    for (Download download : downloadMap.get(event)) {
                        adapter.addChild(download.getFile());
                    }
                }
                if (refresh != null) {
                    refresh.setRefreshing(false);
                }
            }
        }
        // Always commits a forced reload of the user's events, whatever the local state. The
        // callback does nothing, so this list is not redrawn when that load ends.
        prefs.edit().putBoolean("update_requested_my_events", true).commit();
        provider.loadMyEvents(new ContentProvider.OnEventsLoaded() {
            @Override
            public void onDataLoaded() { }
        });
    }

    /**
     * Scans every stored presentation and then every event, so each call takes time that grows
     * with the size of both tables. The presentation path takes precedence: once a presentation
     * holds the file, only presentation ids are matched, and if no event lists that presentation
     * the method returns null without checking event files.
     */
    private Event getEventFromDownload(Download download) {
        Realm realm = Realm.getDefaultInstance();
        Presentation pres = null;
        for (Presentation presentation : realm.where(Presentation.class).findAll()) {
            // The first presentation whose file list contains this download's file is taken, and
            // later presentations are not checked.
            if (presentation.getFiles().contains(download.getFile())) {
                pres = presentation;
                break;
            }
        }
        if (pres != null) {
            for (Event event : realm.where(Event.class).findAll()) {
                Event ret = null;
                for (Presentation presentation : event.getPresentations()) {
                    if (presentation.getId() == pres.getId()) {
                        ret = event;
                        break;
                    }
                }
                if (ret != null) {
                    return ret;
                }
            }
        } else {
            // Covers files attached directly to an event, matched by file id rather than by
            // object.
            for (Event event : realm.where(Event.class).findAll()) {
                Event ret = null;
                for (EventFile file : event.getEventFiles()) {
                    if (file.getFileId() == download.getFileId()) {
                        ret = event;
                        break;
                    }
                }
                if (ret != null) {
                    return ret;
                }
            }
        }
        // Null when neither path finds an event.
        return null;
    }

}
