/*
 * Row widget for a contact person. It shows an optional title with the full name and a round
 * photo. Dial and e-mail buttons appear only when the phone number or address is present.
 * setContact does all the binding, and each button's listener is created there.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;

public class Contact {

    /**
     * Casts itemView to this file's View, so the holder requires that class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private net.sylarix.app.realm.Contact contact;

        private CircleImageView image;
        private TextView name;

        private android.widget.Button button_phone;
        private android.widget.Button button_email;

        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_contact, this);

            image = findViewById(R.id.widget_contact_image);
            name = findViewById(R.id.widget_contact_name);

            button_phone = findViewById(R.id.widget_contact_button_phone);
            button_email = findViewById(R.id.widget_contact_button_email);
        }

        public net.sylarix.app.realm.Contact getContact() {
            return contact;
        }

        /**
         * Also used to re-bind a recycled row: visibility of both buttons is set in either branch.
         */
        public void setContact(net.sylarix.app.realm.Contact contact) {
            this.contact = contact;

            String fullName = "";

            // Both a real null and the literal text "null" count as no value here. The same test
            // is used for phone and e-mail below.
            if (contact.getTitle() != null && !contact.getTitle().equals("null"))
                fullName += contact.getTitle() + " ";

            // The names are joined without these checks. A contact with a title gets "Title First
            // Last", and one without gets "First Last".
            fullName += contact.getFirstName() + " " + contact.getLastName();

            name.setText(fullName);

            // When no phone number is present the button is hidden with GONE, so it takes no space
            // and its old listener cannot be reached.
            if (contact.getPhone() != null && !contact.getPhone().equals("null")) {
                button_phone.setVisibility(VISIBLE);
                button_phone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The number goes into a tel: URI, and ACTION_DIAL only opens the dialer
                        // with it filled in.
                        intent.setData(Uri.parse("tel:" + contact.getPhone()));
                        getContext().startActivity(intent);
                    }
                });
            } else {
                button_phone.setVisibility(GONE);
            }

            if (contact.getEmail() != null && !contact.getEmail().equals("null")) {
                button_email.setVisibility(VISIBLE);
                button_email.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // ACTION_SENDTO with a bare "mailto:" limits the choice to mail apps. The
                        // recipient goes in EXTRA_EMAIL, which must be a String array.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ contact.getEmail() });
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");

                        getContext().startActivity(intent);
                    }
                });
            } else {
                button_email.setVisibility(GONE);
            }

            // The photo key is "image/contact/" followed by the contact id. The context must be an
            // Activity for the cast.
            ContentProvider.getInstance((Activity) getContext()).loadImage("image/contact/" + contact.getId(), new ContentProvider.OnImageLoaded() {
                @Override
                public void onLoaded(java.io.File file) {
                    Picasso.get().load(file).fit().centerCrop().into(image);
                }
            });
        }
    }
}
