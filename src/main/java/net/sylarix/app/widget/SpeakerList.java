/*
 * Stacks a list of speakers vertically inside one item. setSpeakers clears the inner LinearLayout,
 * adds a Speaker.View for each entry and puts a divider between neighbours. The ViewHolder lets a
 * RecyclerView hold this View.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sylarix.app.R;

public class SpeakerList {
    public static class View extends RelativeLayout {
        private ArrayList<net.sylarix.app.realm.Speaker> speakers;
        private LinearLayout list;

        public View(Context context) {
            super(context);

            inflate(context, R.layout.widget_speaker_list,this);

            list = findViewById(R.id.widget_speaker_list_list);
        }

        public ArrayList<net.sylarix.app.realm.Speaker> getSpeakers() {
            return speakers;
        }

        public void setSpeakers(ArrayList<net.sylarix.app.realm.Speaker> speakers) {
            this.speakers = speakers;

            // Clearing first lets the same View be reused with a new list without piling up old
            // rows.
            list.removeAllViews();

            for (net.sylarix.app.realm.Speaker s: speakers) {
                Speaker.View v = new Speaker.View(getContext());
                v.setSpeaker(s);
                list.addView(v);

                // A divider follows each speaker whose index is below the last, so three distinct
                // speakers give speaker, divider, speaker, divider, speaker. Passing this as
                // parent with attachToRoot false gives the divider layout params without attaching
                // it here.
                if (speakers.indexOf(s) < speakers.size()-1)
                    list.addView(LayoutInflater.from(getContext()).inflate(R.layout.widget_expansion_group_divider, this, false));
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ViewHolder(android.view.View itemView) {
            super(itemView);

            this.view = (View) itemView;
        }
    }
}
