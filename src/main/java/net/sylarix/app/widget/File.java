/*
 * Shows one downloadable document in a list row and drives its download, open, mail and delete
 * actions. File.View.setFile binds a realm File record and looks up its Download record by
 * file_id. setDownload then switches the row between three states: no download (download button),
 * unfinished (progress) and finished (open and delete). setFile also registers three broadcast
 * receivers. On a matching file id they re-run the lookup, clear the state or start a deferred
 * download, and onDetachedFromWindow unregisters them. Actions go through the shared
 * ContentProvider instance; the download, delete, mail and image calls cast the view's context to
 * Activity, so it must be one.
 */
package net.sylarix.app.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.network.DownloadReceiver;
import net.sylarix.app.realm.Download;

public class File {

    public static class View extends RelativeLayout {
        private ImageView  image;
        private TextView name;
        private TextView description;

        private ImageButton button_download;
        private ImageButton button_send_mail;
        private ImageButton button_open;
        private ImageButton button_delete;

        private RelativeLayout progress;

        private net.sylarix.app.realm.File file;
        private Download download;

        /**
         * Default Realm instance opened in the constructor; all Download lookups for this view go
         * through it.
         */
        private Realm realm;

        private SharedPreferences prefs;

        /**
         * Latest hint toast. Each long press cancels it before showing a new one, so quick presses
         * on different buttons replace the hint instead of queueing.
         */
        private Toast toast;

        /**
         * Registered through LocalBroadcastManager in setFile after file is assigned, so file is
         * set here. On a matching fileId extra, the Download record is read again so the row can
         * move to its finished state.
         */
        private BroadcastReceiver download_finished_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long file_id = intent.getLongExtra("fileId", -1);
                if (file.getId() == file_id) {
                    Download download = realm.where(Download.class)
                            .equalTo("file_id", file.getId())
                            .findFirst();
                    if (download != null) {
                        setDownload(download);
                    }
                }
            }
        };

        /**
         * The id is read as an int, matching the request code (int) file.getId() used when asking
         * for the storage permission. On a match, it starts the download that the permission
         * request deferred.
         */
        private BroadcastReceiver permission_granted_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("test", "File id: " + intent.getIntExtra("file_id", -1));
                if (file != null && intent.getIntExtra("file_id", -1) == file.getId()) {
                    download();
                }
            }
        };

        /**
         * Reads file_id as a long from the extras. On a match it passes null to setDownload, which
         * brings back the download button.
         */
        private BroadcastReceiver file_delete_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (file != null && intent.getExtras().getLong("file_id") == file.getId()) {
                    setDownload(null);
                }
            }
        };

        /**
         * Only the long-press hints are wired here. The click handlers depend on the bound file,
         * so setFile sets them.
         */
        public View(final Context context) {
            super(context);
            inflate(context, R.layout.widget_file, this);

            realm = Realm.getDefaultInstance();

            prefs = context.getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);

            image = findViewById(R.id.widget_file_preview);
            name = findViewById(R.id.widget_file_name);
            description = findViewById(R.id.widget_file_description);

            button_download = findViewById(R.id.widget_file_download);
            button_send_mail = findViewById(R.id.widget_file_send_mail);
            button_open = findViewById(R.id.widget_file_open);
            button_delete = findViewById(R.id.widget_file_delete);

            progress = findViewById(R.id.widget_file_progress);

            button_download.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View view) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, "Unterlagen herunterladen", Toast.LENGTH_SHORT);
                    toast.show();

                    return true;
                }
            });

            button_send_mail.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View view) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, "Unterlagen als Email erhalten", Toast.LENGTH_SHORT);
                    toast.show();

                    return true;
                }
            });

            button_open.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View view) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, "Unterlagen öffnen", Toast.LENGTH_SHORT);
                    toast.show();

                    return true;
                }
            });

            button_delete.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View view) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, "Unterlagen löschen", Toast.LENGTH_SHORT);
                    toast.show();

                    return true;
                }
            });
        }

        public net.sylarix.app.realm.File getFile() {
            return file;
        }

        /**
         * Starts the download through ContentProvider and stores the returned id in preferences
         * under download-<fileId>, e.g. download-42. commit writes synchronously, so the id is
         * stored before the Realm lookup. If a Download record already exists the row switches to
         * progress; if not, the row stays unchanged until the download-finished broadcast arrives.
         */
        private void download() {
            long download_id = ContentProvider.getInstance((Activity) getContext()).downloadFile(file);


            prefs.edit().putLong("download-" + file.getId(), download_id).commit();

            Download download = realm.where(Download.class)
                    .equalTo("file_id", file.getId())
                    .findFirst();

            if (download != null) {
                setDownload(download);
            }
        }

        /**
         * Must run before any click, because every click handler and receiver reads file.
         */
        public void setFile(final net.sylarix.app.realm.File file) {
            this.file = file;

            name.setText(file.getName());
            // The literal text "null" is treated like a missing description and shows an empty
            // line.
            if (file.getDescription() != null && !file.getDescription().equals("null")) {
                description.setText(file.getDescription());
            } else {
                description.setText("");
            }

            // Sets the initial state from the stored record. findFirst returns null when there is
            // none, which selects the download-button state.
            setDownload(realm.where(Download.class)
                    .equalTo("file_id", file.getId())
                    .findFirst());

            button_download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // On Android M and later without write permission, the file id cast to int is
                    // the request code, and the download waits for the permission_granted
                    // broadcast. On older versions, or once permission is granted, it downloads at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (int) file.getId());
                    } else {
                        download();
                    }
                }
            });

            button_open.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // The file is stored without an extension under the app's external "Vet.event"
                    // folder, e.g. .../Vet.event/42. It is shared through FileProvider authority
                    // "net.sylarix.app", which must match the provider declared for the app. The
                    // read grant lets the viewer open it.
                    java.io.File folder = getContext().getExternalFilesDir("Vet.event");
                    java.io.File pdf = new java.io.File(folder, "" + file.getId());

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(getContext(), "net.sylarix.app", pdf), "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // If no installed app can view PDFs, a toast asks the user to install a viewer
                    // and the store page of one is opened.
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "Bitte installieren Sie einen PDF Viewer!", Toast.LENGTH_SHORT).show();
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
                    }
                }
            });

            button_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // Only asks ContentProvider to delete. The row itself changes only through
                    // file_delete_receiver, when a file_deleted broadcast carries this file id.
                    ContentProvider.getInstance((Activity) getContext()).deleteFile(file);
                }
            });

            button_send_mail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // The toasts are posted through runOnUiThread so they show on the main thread
                    // whatever thread runs the callback. Success announces a download link by
                    // mail; failure shows a generic error.
                    ContentProvider.getInstance((Activity) getContext()).requestEmail(file.getId(), new ContentProvider.OnEmailSent() {
                        @Override
                        public void emailSent(boolean success) {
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

            // The preview is fetched under the key image/file/<id>, e.g. image/file/42. The
            // callback's file parameter is the loaded image and hides the field of the same name.
            // Picasso scales the image to fill the ImageView and crops the overflow.
            ContentProvider.getInstance((Activity) getContext()).loadImage("image/file/" + file.getId(), new ContentProvider.OnImageLoaded() {
                @Override
                public void onLoaded(java.io.File file) {
                    Picasso.get()
                            .load(file)
                            .fit()
                            .centerCrop()
                            .into(image);
                }
            });

            // Listen for finished downloads, deleted files and granted storage permissions
            IntentFilter intentFilter = new IntentFilter(DownloadReceiver.DOWNLOAD_FINISHED);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(download_finished_receiver, intentFilter);

            IntentFilter delete_filter = new IntentFilter("net.sylarix.app.file_deleted");
            // The delete and permission receivers are registered on the context, unlike the local
            // download receiver, so each needs its own matching unregister call.
            getContext().registerReceiver(file_delete_receiver, delete_filter);

            IntentFilter permissionFilter = new IntentFilter("net.sylarix.permission_granted");
            getContext().registerReceiver(permission_granted_receiver, permissionFilter);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was
            // never registered, such as when setFile never ran. The catch keeps detaching from
            // failing.
            try {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(download_finished_receiver);

                getContext().unregisterReceiver(file_delete_receiver);
                getContext().unregisterReceiver(permission_granted_receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Exactly one branch runs. Null shows only the download button, an unfinished download
         * shows only the progress view, and a finished one shows open and delete.
         */
        public void setDownload(Download download) {
            this.download = download;

            if (this.download == null) {
                if (progress != null) {
                    progress.setVisibility(GONE);
                }
                if (button_download != null) {
                    button_download.setVisibility(VISIBLE);
                }
                if (button_open != null) {
                    button_open.setVisibility(GONE);
                }

                if (button_delete != null) {
                    button_delete.setVisibility(GONE);
                }
            } else if (this.download == null || !this.download.isFinished()) {
                if (progress != null) {
                    progress.setVisibility(VISIBLE);
                }
                if (button_download != null) {
                    button_download.setVisibility(GONE);
                }
                if (button_open != null) {
                    button_open.setVisibility(GONE);
                }

                if (button_delete != null) {
                    button_delete.setVisibility(GONE);
                }
            }  else if (this.download != null && this.download.isFinished()) {
                if (progress != null) {
                    progress.setVisibility(GONE);
                }
                if (button_download != null) {
                    button_download.setVisibility(GONE);
                }
                if (button_open != null) {
                    button_open.setVisibility(VISIBLE);
                }

                if (button_delete != null) {
                    button_delete.setVisibility(VISIBLE);
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        /**
         * The cast throws ClassCastException unless the adapter passes a File.View.
         */
        public ViewHolder(android.view.View view) {
            super(view);
            this.view = (View) view;
        }

    }
}
