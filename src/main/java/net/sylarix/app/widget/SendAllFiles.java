/*
 * Offers a button that asks for all files of an event to be sent by mail. SendAllFiles carries the
 * Event, and setSendAllFiles on the View wires the button. A tap passes the event id to
 * ContentProvider.requestAllFiles, whose callback shows a success or a failure toast. The View
 * must sit in an Activity context, as each tap casts getContext() to Activity.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Event;

public class SendAllFiles {
    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public static class View extends RelativeLayout {
        private SendAllFiles send_all_files;
        private Button send;

        public View(Context context) {
            super(context);

            inflate(context, R.layout.widget_send_all_files,this);

            send = findViewById(R.id.widget_send_all_files_send);
        }

        public SendAllFiles getSendAllFiles() {
            return send_all_files;
        }

        /**
         * The event is read at tap time, so the SendAllFiles passed here must hold a non-null
         * Event by then.
         */
        public void setSendAllFiles(SendAllFiles send_all_files) {
            this.send_all_files = send_all_files;

            send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    ContentProvider.getInstance((Activity) getContext()).requestAllFiles(send_all_files.getEvent().getId(), new ContentProvider.OnEmailSent() {
                        @Override
                        public void emailSent(final boolean success) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        Toast.makeText(getContext(), "In Kürze erhalten Sie einen Download-Link per Mail.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "Oops! Etwas ist schiefgelaufen.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            Log.d("test", "Email sent: " + success);
                        }
                    });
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
