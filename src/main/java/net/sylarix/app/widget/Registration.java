/*
 * Holds a registration URL and shows it as a button item for a RecyclerView. Calling
 * setRegistration on the View wires the button so a tap opens the URL through an ACTION_VIEW
 * intent, and the ViewHolder only casts its item view back to that View.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sylarix.app.R;

public class Registration {
    private String registration_url;

    public String getRegistrationUrl() {
        return registration_url;
    }

    public void setRegistrationUrl(String registration_url) {
        this.registration_url = registration_url;
    }

    public static class View extends RelativeLayout {
        private Registration registration;
        private Button registration_button;

        public View(Context context) {
            super(context);

            inflate(context, R.layout.widget_registration,this);

            registration_button = findViewById(R.id.widget_registration_register);
        }

        public Registration getRegistration() {
            return registration;
        }

        /**
         * The button does nothing until this is called, since the click listener is attached only
         * here, and a second call replaces it. The URL is read at tap time, so changing it on the
         * same object later changes where the tap goes.
         */
        public void setRegistration(Registration registration) {
            this.registration = registration;

            registration_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(registration.getRegistrationUrl()));
                    getContext().startActivity(intent);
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
