/*
 * Holds the texts and realm records for one expandable row in a RecyclerView list, and binds them
 * to an inflated layout. The outer class is a plain model filled through setters. View.setPanel
 * reads that model to set the two texts, pick the center text style and decide whether the row can
 * be clicked. A row is clickable only when its presentation has at least one file; a click opens
 * PresentationActivity with the event, presentation and presentation date ids as extras.
 * ViewHolder casts its item view to ExpansionPanel.View, so the adapter must create holders with
 * that view type.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylarix.app.R;
import net.sylarix.app.activity.PresentationActivity;

public class ExpansionPanel {

    /**
     * Row view. The constructor inflates widget_expansion_panel into this view and caches the
     * child views, so setPanel can be called again to rebind a recycled view to another panel.
     */
    public static class View extends RelativeLayout {
        private LinearLayout root;
        private TextView text_left;
        private TextView text_center;

        private ImageView  arrow;

        private ExpansionPanel panel;


        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_expansion_panel, this);

            root = findViewById(R.id.widget_expansion_panel_root);
            text_left = findViewById(R.id.widget_expansion_panel_text_left);
            text_center = findViewById(R.id.widget_expansion_panel_text_center);

            arrow = findViewById(R.id.widget_expansion_panel_arrow);
        }

        public ExpansionPanel getPanel() {
            return panel;
        }

        /**
         * Presentation is read at once, so a panel without one throws here. Event and presentation
         * date are only read on click, but a click needs both to be set.
         */
        public void setPanel(final ExpansionPanel panel) {
            this.panel = panel;

            text_left.setText(panel.getTextLeft());
            text_center.setText(panel.getTextCenter());

            Log.d("test", "Presentation: " + panel.getPresentation().getName() + " " + panel.getPresentation().getPresentation());
            // A presentation value of 0 switches the center text to the Body1 appearance. Any
            // other value gets the layout's Subhead appearance.
            if (panel.getPresentation().getPresentation() == 0) {
                TextViewCompat.setTextAppearance(text_center, R.style.TextAppearance_AppCompat_Body1);
            } else {
                TextViewCompat.setTextAppearance(text_center, R.style.TextAppearance_AppCompat_Subhead);
            }

            // With files, the arrow shows and a click launches the activity. Without files, the
            // arrow is hidden and the listener is cleared, so a recycled view that last showed a
            // panel with files stops reacting.
            if (panel.getPresentation().getFiles().size() > 0) {
                arrow.setVisibility(View.VISIBLE);
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // The ids are read at click time from the panel passed to this call; each
                        // setPanel call replaces the listener, so a click always uses the latest
                        // binding.
                        Intent intent = new Intent(getContext(), PresentationActivity.class);
                        intent.putExtra("event_id", panel.getEvent().getId());
                        intent.putExtra("presentation_id", panel.getPresentation().getId());
                        intent.putExtra("presentation_date_id", panel.getPresentationDate().getId());

                        getContext().startActivity(intent);
                    }
                });
            } else {
                arrow.setVisibility(View.GONE);
                root.setOnClickListener(null);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        /**
         * The cast throws ClassCastException if the adapter passes any other view type.
         */
        public ViewHolder(android.view.View view) {
            super(view);
            this.view = (View) view;
        }

    }

    /**
     * All fields start null. setPanel reads every one of them except event, so fill them before
     * binding.
     */
    private String text_left;
    private String text_center;

    private net.sylarix.app.realm.Event event;
    private net.sylarix.app.realm.Presentation presentation;
    private net.sylarix.app.realm.PresentationDate presentation_date;

    public ExpansionPanel() {
    }

    public String getTextLeft() {
        return text_left;
    }

    public void setTextLeft(String text_left) {
        this.text_left = text_left;
    }

    public String getTextCenter() {
        return text_center;
    }

    public void setTextCenter(String text_center) {
        this.text_center = text_center;
    }

    public net.sylarix.app.realm.Event getEvent() {
        return event;
    }

    public void setEvent(net.sylarix.app.realm.Event event) {
        this.event = event;
    }

    public net.sylarix.app.realm.Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(net.sylarix.app.realm.Presentation presentation) {
        this.presentation = presentation;
    }

    public net.sylarix.app.realm.PresentationDate getPresentationDate() {
        return presentation_date;
    }

    public void setPresentationDate(net.sylarix.app.realm.PresentationDate presentation_date) {
        this.presentation_date = presentation_date;
    }
}
