/*
 * Shows a venue's address, an optional map with a marker, and buttons for navigation and the
 * website. The Location.View constructor checks the connection once. Offline, it removes the map,
 * the navigation button and the website button. Online, it asks the MapFragment for the map
 * asynchronously. setLocation fills the address lines and, once a map exists, geocodes the address
 * in an AsyncTask to place a marker; if no match is found, it removes the map and the navigation
 * button instead. The map callback calls setLocation again, so the marker is drawn whether the map
 * or the location arrives first.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;

public class Location {
    public static class View extends RelativeLayout {
        /**
         * Null until onMapReady runs; while it is null, setLocation skips the map step.
         */
        private GoogleMap map;

        private android.widget.Button button_navigation;
        private android.widget.Button button_website;

        private TextView address_line_1;
        private TextView address_line_2;
        private TextView address_line_3;
        private TextView address_line_4;

        private net.sylarix.app.realm.Location location;

        private ContentProvider provider;

        private ConstraintLayout map_container;

        public View(final Context context) {
            super(context);

            inflate(context, R.layout.widget_location, this);

            // The context must be an Activity, because both the provider lookup and the
            // MapFragment lookup cast it.
            provider = ContentProvider.getInstance((Activity) getContext());

            map_container = findViewById(R.id.widget_location_map_container);

            address_line_1 = findViewById(R.id.widget_location_address_line_1);
            address_line_2 = findViewById(R.id.widget_location_address_line_2);
            address_line_3 = findViewById(R.id.widget_location_address_line_3);
            address_line_4 = findViewById(R.id.widget_location_address_line_4);

            button_navigation = findViewById(R.id.widget_location_button_navigation);
            button_website = findViewById(R.id.widget_location_button_website);

            // The query joins name, address, city and zip with spaces and URL-encodes it, so
            // spaces become +. Java always supports UTF-8, so the catch is not expected to run.
            button_navigation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q=" + URLEncoder.encode(location.getName() + " " + location.getAddress() + " " + location.getCity() + " " + location.getZip(), "UTF-8")));
                        getContext().startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Offline, the three controls are removed and no map callback is set up, so
            // setLocation never geocodes.
            if (provider.isOnline()) {
                MapFragment mapFragment = (MapFragment) ((Activity) context).getFragmentManager()
                        .findFragmentById(R.id.widget_location_map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;

                        // If setLocation ran before the map was ready, running it again now draws
                        // the marker.
                        if (location != null) {
                            setLocation(location);
                        }
                    }
                });
            } else {
                ((LinearLayout) map_container.getParent()).removeView(map_container);
                ((LinearLayout) button_navigation.getParent()).removeView(button_navigation);
                ((LinearLayout) button_website.getParent()).removeView(button_website);
            }
        }

        public net.sylarix.app.realm.Location getLocation() {
            return location;
        }

        public void setLocation(net.sylarix.app.realm.Location location) {
            this.location = location;

            address_line_1.setText(location.getName());
            address_line_2.setText(location.getAddress());
            address_line_3.setText(location.getZip() + " " + location.getCity());

            // Without a country, the fourth line is removed. The getParent check turns a repeated
            // call into a no-op.
            if (location.getCountry() != null && !location.getCountry().equals("null")) {
                address_line_4.setText(location.getCountry().getName());
            } else if (address_line_4.getParent() != null) {
                ((LinearLayout) address_line_4.getParent()).removeView(address_line_4);
            }

            // The website button gets a listener only when online with a URL that is neither null
            // nor the text "null". Online without a URL, the button is removed. Offline it was
            // already removed in the constructor, so there is no branch for that case.
            if (provider.isOnline() && location.getUrl() != null && !location.getUrl().equals("null")) {
                button_website.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(location.getUrl()));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else if (provider.isOnline() && button_website.getParent() != null) {
                ((LinearLayout) button_website.getParent()).removeView(button_website);
            }

            if (map != null) {
                // The map does not react to gestures apart from its zoom buttons.
                UiSettings mapSettings = map.getUiSettings();
                mapSettings.setAllGesturesEnabled(false);
                mapSettings.setZoomControlsEnabled(true);

                // getFromLocationName blocks on a network lookup, so it runs in doInBackground and
                // the result is used in onPostExecute.
                Geocoder coder = new Geocoder(getContext(), Locale.GERMAN);

                AsyncTask<String, Integer, LatLng> positions = new AsyncTask<String, Integer, LatLng>() {
                    @Override
                    protected void onPostExecute(final LatLng latlng) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (latlng != null) {
                                    map.addMarker(new MarkerOptions()
                                            .position(latlng)
                                            .title(location.getName()));
                                    // Sets a marker titled with the location name and moves the
                                    // camera straight to it at zoom level 13.
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
                                } else {
                                    // When nothing is found, the map and the navigation button are
                                    // removed; the parent checks skip views that are already gone.
                                    if (map_container != null && map_container.getParent() != null) {
                                        ((LinearLayout) map_container.getParent()).removeView(map_container);
                                    }

                                    if (button_navigation != null && button_navigation.getParent() != null) {
                                        ((LinearLayout) button_navigation.getParent()).removeView(button_navigation);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    protected LatLng doInBackground(String... strings) {
                        LatLng latlng = null;
                        try {
                            // Asks for at most one match. No list, an empty list or an IOException
                            // leaves latlng null.
                            List<Address> address = coder.getFromLocationName(strings[0], 1);
                            if (address != null && address.size() > 0) {
                                Address location = address.get(0);
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();

                                latlng = new LatLng(latitude, longitude);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return latlng;
                    }
                };

                // Uses the same space-joined string as the navigation query, but without encoding,
                // e.g. "Hall Main St 1 Town 12345".
                positions.execute(location.getName() + " " + location.getAddress() + " " + location.getCity() + " " + location.getZip());
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        /**
         * The cast throws ClassCastException unless the adapter passes a Location.View.
         */
        public ViewHolder(android.view.View view) {
            super(view);
            this.view = (View) view;
        }

    }
}
