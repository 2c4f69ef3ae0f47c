/*
 * Model and row view for an event's description text. setDescription copies the model's text into
 * the inflated TextView.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylarix.app.R;

public class EventDescription {

    private String text;
    private String registration_url;
    private boolean show_register_button = false;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        /**
         * Casts itemView to this file's View, so the holder requires that class.
         */
        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private EventDescription description;

        private TextView text;

        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_event_description, this);

            text = findViewById(R.id.widget_event_description_text);
        }

        public EventDescription getDescription() {
            return description;
        }

        /**
         * The model must be non-null. A null text simply clears the TextView.
         */
        public void setDescription(EventDescription description) {
            this.description = description;

            text.setText(description.getText());
        }
    }
}
