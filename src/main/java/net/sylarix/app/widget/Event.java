/*
 * Card widget for one event in a list. setEvent fills name, a date or date range, the description
 * and an image loaded through ContentProvider. It also adds a category chip, plus a country chip
 * for non-webinars. The button label depends on whether the event has any files. Tapping the card
 * opens EventActivity with the event id and a shared-element transition of the image and title.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import net.sylarix.app.R;
import net.sylarix.app.activity.EventActivity;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Presentation;

public class Event {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        /**
         * Unlike the other holders, this one takes the View type directly, so no cast is needed.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public static class View extends RelativeLayout {

        private ContentProvider provider;

        private CardView card;

        private TextView name;
        private TextView date;
        private TextView description;

        private ImageView image;

        private LinearLayout chip_container;

        private TextView button;

        private net.sylarix.app.realm.Event event;

        /**
         * The context is cast to Activity here and in the click handler, so this view can only be
         * created from an Activity.
         */
        public View(final Context context) {
            super(context);

            provider = ContentProvider.getInstance((Activity) context);

            inflate(context, R.layout.widget_event, this);

            card = findViewById(R.id.widget_event_card);

            name = findViewById(R.id.widget_event_name);
            date = findViewById(R.id.widget_event_date);
            description = findViewById(R.id.widget_event_description);
            image = findViewById(R.id.widget_event_image);
            chip_container = findViewById(R.id.widget_event_chip_container);
            button = findViewById(R.id.widget_event_button);

            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(context, EventActivity.class);

                    // The names "event_image" and "event_title" must match the transition names
                    // used in EventActivity for the animation to pair the views.
                    Pair<android.view.View, String> pair1 = Pair.create(image, "event_image");
                    Pair<android.view.View, String> pair2 = Pair.create(name, "event_title");

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pair1, pair2);

                    // Reads event at click time, so setEvent must have run before the card is
                    // tapped.
                    intent.putExtra("event_id", event.getId());
                    context.startActivity(intent, options.toBundle());
                }
            });
        }

        /**
         * The event must have a category and, unless it is a webinar, a location with a country.
         * Both are dereferenced without checks.
         */
        public void setEvent(net.sylarix.app.realm.Event event) {
            this.event = event;

            name.setText(event.getName());

            // The format is day.month.year.
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy");

            String date_from = format.format(event.getDateFrom());
            String date_to = format.format(event.getDateTo());

            // The formatted strings are compared, not the raw dates. An event that starts and ends
            // on the same day shows one date even if the times differ, and a multi-day event shows
            // "from - to".
            if (!date_from.equals(date_to)) {
                date.setText(date_from + " - " + date_to);
            } else {
                date.setText(date_from);
            }

            description.setText(event.getDescription());

            provider.loadImage("image/event/" + event.getId(), new ContentProvider.OnImageLoaded() {
                @Override
                public void onLoaded(java.io.File file) {
                    Picasso.get().load(file).fit().centerCrop().into(image);
                }
            });

            // Cleared first because views are recycled. Without it, chips from the previous event
            // would stay in the row.
            chip_container.removeAllViews();

            Chip chip_category = new Chip(getContext());
            chip_container.addView(chip_category);

            chip_category.setText(event.getCategory().getName());
            chip_category.setUrl("image/category/" + event.getCategory().getId());

            // A webinar has no country chip, so its row shows only the category chip.
            if (!event.getWebinar()) {
                Chip chip_location = new Chip(getContext());
                chip_container.addView(chip_location);

                chip_location.setText(event.getLocation().getCountry().getName());
                chip_location.setUrl("image/country/" + event.getLocation().getCountry().getId());
            }

            // Sums the files of every presentation. The event's own files are counted separately
            // in the check below.
            int number_of_files = 0;

            for (Presentation presentation : event.getPresentations()) {
                number_of_files += presentation.getFiles().size();
            }

            // Events without any files only offer the programme
            if (event.getEventFiles().size() < 1 && number_of_files < 1) {
                button.setText("Programm");
            } else {
                button.setText(R.string.files);
            }
        }

        public net.sylarix.app.realm.Event getEvent() {
            return event;
        }
    }
}
