/*
 * Card widget that opens AllFilesActivity for one event. The AllFiles model holds the event. The
 * adapter creates a View, wraps it in a ViewHolder and must call setAllFiles before the card can
 * be tapped. The tap passes the event's id as the "event_id" extra.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import net.sylarix.app.R;
import net.sylarix.app.activity.AllFilesActivity;

public class AllFiles {

    private net.sylarix.app.realm.Event event;

    public void setEvent(net.sylarix.app.realm.Event event) {
        this.event = event;
    }

    public net.sylarix.app.realm.Event getEvent() {
        return event;
    }

    /**
     * Casts itemView to this file's View, so the adapter must build the holder with that class or
     * a ClassCastException follows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private Context context;
        private AllFiles allFiles;
        private CardView button;

        public View(Context context) {
            super(context);
            this.context = context;
            inflate(context, R.layout.widget_all_files, this);

            button = findViewById(R.id.widget_all_files_button);

            // The listener reads allFiles only when clicked. setAllFiles must therefore have been
            // called, with a model whose event is set, before the first tap.
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    Intent intent = new Intent(getContext(), AllFilesActivity.class);
                    intent.putExtra("event_id", allFiles.getEvent().getId());

                    getContext().startActivity(intent);
                }
            });
        }

        public void setAllFiles(AllFiles allFiles) {
            this.allFiles = allFiles;
        }
    }

}
