/*
 * Model and row view for an event's title. setTitle copies the model's name into the inflated
 * TextView.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylarix.app.R;

public class EventTitle {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        /**
         * Casts itemView to this file's View, so the holder only works with that class.
         */
        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private EventTitle title;

        private TextView name;

        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_event_title, this);

            name = findViewById(R.id.widget_event_title_name);
        }

        public EventTitle getTitle() {
            return title;
        }

        /**
         * The model must be non-null because its name is read at once.
         */
        public void setTitle(EventTitle title) {
            this.title = title;

            name.setText(title.getName());
        }
    }
}
