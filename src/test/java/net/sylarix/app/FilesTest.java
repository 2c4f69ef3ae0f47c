/*
 * Robolectric tests of file rows on the all-files screen and of the downloads tab. A file row asks
 * for the storage permission with its file id as request code and starts a system download once
 * the grant is reported. It shows open and delete buttons when the download completes. The test
 * plays the system's part by writing the target file and sending the completion broadcast itself.
 * Further tests cover the mail buttons, and the downloads tab with its delete-all entry.
 */
package net.sylarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.realm.Realm;

import java.io.FileOutputStream;
import java.util.Date;

import net.sylarix.app.activity.AllFilesActivity;
import net.sylarix.app.activity.MainActivity;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Download;
import net.sylarix.app.realm.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** J7, J8 and J15: file rows, the downloads tab and deleting all downloads. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends Harness {

    @Test
    public void fileRowDownloadsOpensAndDeletesAFile() throws Exception {
        AllFilesActivity screen = openAllFilesLoggedIn();
        RecyclerView list = screen.findViewById(R.id.activity_list_recycler);
        // Child 0 is the send-all row and child 1 the Unterlagen subtitle, so child 3 is the
        // second file row. The request code below shows that its file has id 4.
        View row = list.getChildAt(3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.widget_file_download).getVisibility());

        row.findViewById(R.id.widget_file_download).performLongClick();
        // A long click on the download button explains it with a toast.
        assertEquals("Unterlagen herunterladen", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.widget_file_download).performClick();
        // The permission request code is the file id, 4. The grant result carries it back as
        // file_id in the broadcast.
        assertEquals(4, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Called by hand, as the system would after the dialog. FilesActivity then broadcasts the
        // id, and the row starts downloading.
        screen.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> row.findViewById(R.id.widget_file_progress).getVisibility() == View.VISIBLE);
        // While the download runs, the progress view shows and the download button hides.
        assertEquals(View.GONE, row.findViewById(R.id.widget_file_download).getVisibility());

        // The host part: the system fetches the file and reports it done.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The Download record for file 4 holds the system download id, which is used to find the
        // request.
        Download download = Realm.getDefaultInstance().where(Download.class).equalTo("file_id", 4L).findFirst();
        DownloadManager.Request request = shadowOf(manager).getRequest(download.getDownloadId());
        // The request URL names file 4 and carries the logged-in session's token.
        assertEquals(Uri.parse(backend.baseUrl() + "api/v1/download/4?api_token=tok-anna-7f3c"),
                ((ShadowDownloadManager.ShadowRequest) shadowOf(request)).getUri());
        java.io.File saved = new java.io.File(((ShadowDownloadManager.ShadowRequest) shadowOf(request)).getDestination().getPath());
        saved.getParentFile().mkdirs();
        // Creates the empty target file where the request points. The completion broadcast then
        // carries the same download id.
        new FileOutputStream(saved).close();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getDownloadId()));
        waitFor(() -> row.findViewById(R.id.widget_file_open).getVisibility() == View.VISIBLE);
        assertTrue(download.isFinished());
        File file = ((net.sylarix.app.widget.File.View) row).getFile();
        assertTrue(ContentProvider.getInstance(screen).isDownloaded(file));
        assertEquals(View.VISIBLE, row.findViewById(R.id.widget_file_delete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.widget_file_progress).getVisibility());

        // Opening starts a VIEW intent for a PDF through a content URI whose authority is the
        // package and whose path ends with the file id.
        row.findViewById(R.id.widget_file_open).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("net.sylarix.app", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/4"));

        // Deleting asks for confirmation first. Afterwards the record and the file are gone, and
        // the row offers the download again.
        row.findViewById(R.id.widget_file_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row.findViewById(R.id.widget_file_download).getVisibility() == View.VISIBLE);
        assertEquals(0, Realm.getDefaultInstance().where(Download.class).count());
        assertFalse(saved.exists());
        assertFalse(ContentProvider.getInstance(screen).isDownloaded(file));
        assertEquals(View.GONE, row.findViewById(R.id.widget_file_open).getVisibility());
    }

    @Test
    public void mailButtonsAskTheBackEndAndShowItsAnswer() throws Exception {
        AllFilesActivity screen = openAllFilesLoggedIn();
        RecyclerView list = screen.findViewById(R.id.activity_list_recycler);
        int mails = backend.outbox().size();

        // The send-all row asks the back end to mail links. The mail body lists event 2's files,
        // Anfahrt und Hotels among them.
        list.getChildAt(0).findViewById(R.id.widget_send_all_files_send).performClick();
        waitFor(() -> "In Kürze erhalten Sie einen Download-Link per Mail.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.outbox().get(mails).body().contains("Anfahrt und Hotels"));

        // With an unknown token the single-file mail fails: the error toast appears, and the
        // outbox grows only by the first mail.
        setToken("unbekannt");
        list.getChildAt(4).findViewById(R.id.widget_file_send_mail).performClick();
        waitFor(() -> "Oops! Etwas ist schiefgelaufen.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mails + 1, backend.outbox().size());
    }

    @Test
    public void downloadsTabGroupsFilesByEventLatestFirstAndDeleteAllEmptiesIt() throws Exception {
        storeEvents();
        // Three finished downloads are stored one after another, each dated a little later. The
        // tab shows two event headers, the 2031 event first, each followed by its files.
        store(6);
        store(3);
        store(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_downloads_recylcer);
        String rows = String.join("|", rows(list));
        assertTrue(rows, rows.matches("Frühjahrskongress Kleintiermedizin 2031 \\|Anfahrt und Hotels.*\\|Workshop-Unterlagen Ultraschall.*"
                + "\\|Herbsttagung Tierernährung 2019 \\|Futtermittelallergie – Handout.*"));

        // A file named 6 in the downloads directory must be removed by delete all, along with
        // every record. The list then holds only the empty hint.
        java.io.File saved = new java.io.File(app.getExternalFilesDir("Vet.event"), "6");
        assertTrue(saved.createNewFile());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_downloads));
        assertEquals(0, Realm.getDefaultInstance().where(Download.class).count());
        assertFalse(saved.exists());
        assertEquals("Keine Downloads gefunden ", rows(list).get(0));
        assertEquals(1, rows(list).size());
    }

    /** The files screen of event 2 for a logged-in user, its rows laid out. */
    private AllFilesActivity openAllFilesLoggedIn() throws Exception {
        storeEvents();
        logIn("anna.keller@example.de");
        AllFilesActivity screen = Robolectric.buildActivity(AllFilesActivity.class,
                new Intent(app, AllFilesActivity.class).putExtra("event_id", 2L)).setup().get();
        rows(screen.findViewById(R.id.activity_list_recycler));
        return screen;
    }

    private static void store(long fileId) throws InterruptedException {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Download download = new Download();
        download.setFileId(fileId);
        // Links the stored File with the same id to the record, so the record points at real file
        // data.
        download.setFile(realm.where(File.class).equalTo("id", fileId).findFirst());
        download.setDownloadDate(new Date());
        download.setFinished(true);
        realm.copyToRealmOrUpdate(download);
        realm.commitTransaction();
        // The pause gives each download a later date than the one before, which the latest-first
        // order relies on.
        Thread.sleep(2);
    }
}
