/*
 * Shows one speaker. setSpeaker writes the full name, shows or hides the description, and starts
 * loading the speaker photo through ContentProvider, which hands back a File that Picasso scales
 * into the round image. The View must be created with an Activity context, because setSpeaker
 * casts getContext() to Activity. SpeakerList builds these views directly, and the ViewHolder
 * serves a RecyclerView.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;

public class Speaker {
    public static class View extends RelativeLayout {
        private net.sylarix.app.realm.Speaker speaker;
        private CircleImageView image;
        private TextView name;
        private TextView description;

        public View(Context context) {
            super(context);

            inflate(context, R.layout.widget_speaker,this);

            image = findViewById(R.id.widget_speaker_image);
            name = findViewById(R.id.widget_speaker_name);
            description = findViewById(R.id.widget_speaker_description);
        }

        public net.sylarix.app.realm.Speaker getSpeaker() {
            return speaker;
        }

        public void setSpeaker(net.sylarix.app.realm.Speaker speaker) {
            this.speaker = speaker;

            // A title that is null or the text "null" is left out; any other title gets a trailing
            // space. With title "Dr" and names "A" and "B" the text is "Dr A B"; with no title it
            // is "A B".
            String title = "";
            if (speaker.getTitle() != null && !speaker.getTitle().equals("null")) {
                title = speaker.getTitle() + " ";
            }
            String text = title + speaker.getFirstName() + " " + speaker.getLastName();
            name.setText(text);

            // A description that is null, empty or only whitespace hides the TextView with GONE,
            // so it takes no space. A later speaker with a description shows it again.
            if (this.speaker.getDescription() != null && !this.speaker.getDescription().trim().equals("")) {
                description.setText(this.speaker.getDescription());
                description.setVisibility(VISIBLE);
            } else {
                description.setVisibility(GONE);
            }

            ContentProvider.getInstance((Activity) getContext()).loadImage("image/speaker/" + speaker.getId(), new ContentProvider.OnImageLoaded() {
                @Override
                public void onLoaded(File image_file) {
                    // fit and centerCrop size the photo to the image view and crop what overflows
                    // rather than leave gaps.
                    Picasso.get()
                            .load(image_file)
                            .fit()
                            .centerCrop()
                            .into(image);
                }
            });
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
