/*
 * Row widget that previews up to three file thumbnails of an event and links to the full file
 * list. setAllFilesSection gathers the files: first the event's own files sorted by "position",
 * then every presentation's files in list order. It loads the first three thumbnails through
 * ContentProvider into the image slots. Every slot and the floating button share one listener,
 * which opens AllFilesActivity with the event id.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.sylarix.app.R;
import net.sylarix.app.activity.AllFilesActivity;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.EventFile;
import net.sylarix.app.realm.Presentation;

public class AllFilesSection {

    private net.sylarix.app.realm.Event event;

    public void setEvent(net.sylarix.app.realm.Event event) {
        this.event = event;
    }

    public net.sylarix.app.realm.Event getEvent() {
        return event;
    }

    /**
     * Casts itemView to this file's View, so the holder only works with that class.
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
        private AllFilesSection allFilesSection;
        private FloatingActionButton fab;
        private ContentProvider provider;

        private ImageView file_1;
        private ImageView file_2;
        private ImageView file_3;

        /**
         * Shared by the three thumbnails and the button. It reads allFilesSection at click time,
         * so it only works after setAllFilesSection has run.
         */
        private OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(context, AllFilesActivity.class);
                intent.putExtra("event_id", allFilesSection.getEvent().getId());

                context.startActivity(intent);
            }
        };

        public View(Context context) {
            super(context);
            this.context = context;
            inflate(context, R.layout.widget_all_files_section, this);

            // The context must be an Activity, or this cast throws.
            provider = ContentProvider.getInstance((Activity) context);

            file_1 = findViewById(R.id.widget_all_files_section_file_1);
            file_2 = findViewById(R.id.widget_all_files_section_file_2);
            file_3 = findViewById(R.id.widget_all_files_section_file_3);

            fab = findViewById(R.id.widget_all_files_section_fab);
        }

        /**
         * Must run before any tap. It also fills the slots, so calling it again on a recycled row
         * re-binds listeners, visibility and images for the new event.
         */
        public void setAllFilesSection(AllFilesSection allFilesSection) {
            this.allFilesSection = allFilesSection;

            file_1.setOnClickListener(listener);
            file_2.setOnClickListener(listener);
            file_3.setOnClickListener(listener);
            fab.setOnClickListener(listener);

            // Example: two event files plus one presentation with two files gives four entries,
            // and only the first three are shown.
            ArrayList<net.sylarix.app.realm.File> files = new ArrayList<>();

            if (allFilesSection.event.getEventFiles().size() > 0) {
                // The sort is by the "position" field, so event files come out in that order
                // rather than the stored list order.
                for (EventFile file : allFilesSection.getEvent().getEventFiles().sort("position")) {
                    files.add(file.getFile());
                }
            }

            // Presentation files are appended after the event files.
            for (Presentation presentation : allFilesSection.event.getPresentations()) {
                for (net.sylarix.app.realm.File file : presentation.getFiles()) {
                    files.add(file);
                }
            }

            // Empty slots hide their parent container with INVISIBLE, not GONE, so the row keeps
            // its size, and filled slots are shown again. With two files only the third slot is
            // hidden. The first slot is never hidden.
            ((ViewGroup) file_3.getParent()).setVisibility(files.size() < 3 ? View.INVISIBLE : View.VISIBLE);

            ((ViewGroup) file_2.getParent()).setVisibility(files.size() < 2 ? View.INVISIBLE : View.VISIBLE);

            // Images arrive through a callback. Only slots with a file get a load request, so an
            // empty slot keeps whatever image it already showed.
            if (files.size() > 0) {
                provider.loadImage("image/file/" + files.get(0).getId(), new ContentProvider.OnImageLoaded() {
                    @Override
                    public void onLoaded(java.io.File file) {
                        Picasso.get().load(file).fit().centerCrop().into(file_1);
                    }
                });
            }

            if (files.size() > 1) {
                provider.loadImage("image/file/" + files.get(1).getId(), new ContentProvider.OnImageLoaded() {
                    @Override
                    public void onLoaded(java.io.File file) {
                        Picasso.get().load(file).fit().centerCrop().into(file_2);
                    }
                });
            }

            if (files.size() > 2) {
                provider.loadImage("image/file/" + files.get(2).getId(), new ContentProvider.OnImageLoaded() {
                    @Override
                    public void onLoaded(java.io.File file) {
                        Picasso.get().load(file).fit().centerCrop().into(file_3);
                    }
                });
            }
        }
    }

}
