/*
 * Row widget that shows a ready-made list of Chip views. The EventChips model holds the chips
 * themselves, not data. setChips moves each chip into this row's container.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sylarix.app.R;

public class EventChips {

    /**
     * Holds live views, so each chip can be in only one parent at a time.
     */
    private ArrayList<Chip> chips;

    public ArrayList<Chip> getChips() {
        return chips;
    }

    public void setChips(ArrayList<Chip> chips) {
        this.chips = chips;
    }

    /**
     * Casts itemView to this file's View, so only that class can back the holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private EventChips chips;

        private LinearLayout chips_container;

        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_event_chips, this);

            chips_container = findViewById(R.id.widget_event_chips_container);
        }

        public EventChips getChips() {
            return chips;
        }

        /**
         * Clears the container first so that re-binding a recycled row does not stack chips from
         * earlier binds.
         */
        public void setChips(EventChips chips) {
            this.chips = chips;

            chips_container.removeAllViews();

            // The list must be non-null. A chip still held by another row is taken from it first.
            for (Chip chip : this.chips.getChips()) {
                if (chip.getParent() != null) ((ViewGroup) chip.getParent()).removeView(chip);
                chips_container.addView(chip);
            }
        }
    }
}
