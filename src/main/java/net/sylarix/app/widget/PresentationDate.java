/*
 * Shows one presentation date as a day line and a time range line. setPresentationDate parses
 * dateFrom, and dateTo if present, in the yyyy-MM-dd HH:mm:ss format and reformats them. For
 * example, a start at 09:00 and an end at 10:30 show as "09:00 - 10:30", with the day shown as
 * dd.MM.yyyy. ViewHolder casts its item view to this View.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.sylarix.app.R;

public class PresentationDate {
    public static class View extends RelativeLayout {
        private net.sylarix.app.realm.PresentationDate presentation_date;

        private TextView date;
        private TextView hours;

        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_presentation_date, this);

            date = findViewById(R.id.widget_presentation_date_date);
            hours = findViewById(R.id.widget_presentation_date_hours);

        }

        public net.sylarix.app.realm.PresentationDate getPresentationDate() {
            return presentation_date;
        }

        public void setPresentationDate(net.sylarix.app.realm.PresentationDate presentation_date) {
            this.presentation_date = presentation_date;

            // Parsing and formatting both use the default time zone, so the times shown match the
            // stored text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdh = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdd = new SimpleDateFormat("dd.MM.yyyy");

            String d = "";
            String h = "";

            // A parse failure keeps whatever was built so far. If dateTo fails, the day and start
            // time still show; if dateFrom fails, both lines stay empty.
            try {
                d = sdd.format(sdf.parse(this.presentation_date.getDateFrom()));
                h = sdh.format(sdf.parse(this.presentation_date.getDateFrom()));

                if (this.presentation_date.getDateTo() != null) {
                    h += " - " + sdh.format(sdf.parse(this.presentation_date.getDateTo()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            hours.setText(h);
            date.setText(d);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        /**
         * The cast throws ClassCastException unless the adapter passes a PresentationDate.View.
         */
        public ViewHolder(android.view.View view) {
            super(view);
            this.view = (View) view;
        }

    }
}
