/*
 * Robolectric tests of the account flows against the test back end: login and the my-events tab,
 * registration and password reset, logout, and push and video tokens. Each test builds
 * MainActivity, fills the latest AlertDialog through answer or register, and then uses waitFor on
 * a toast text, a stored preference or the list rows, because results arrive from another thread.
 * The api_token value in the app's shared preferences serves as the logged-in state.
 */
package net.sylarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicReference;

import net.sylarix.app.activity.MainActivity;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.network.FirebaseInstanceIdService;
import net.sylarix.app.realm.Download;
import net.sylarix.app.realm.Registration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J9 to J13: login and my events, register and reset, logout, push and video tokens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Harness {

    @Test
    public void loginListsMyEventsNewestFirstAndAWrongEmailStaysLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = main.findViewById(R.id.fragment_my_events_logged_out);
        // Before any login, the logged-out panel of the my-events tab is visible.
        assertEquals(View.VISIBLE, panel.getVisibility());

        main.findViewById(R.id.fragment_my_events_login).performClick();
        // An address the back end does not know must fail three ways: the failure toast appears,
        // no token is stored, and the logged-out panel stays visible.
        answer(R.id.dialog_login_email, "niemand@example.de");
        waitFor(() -> "Anmeldung fehlgeschlagen. Bitte prüfen Sie Ihre E-Mail-Adresse.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString("api_token", ""));
        assertEquals(View.VISIBLE, panel.getVisibility());

        main.findViewById(R.id.fragment_my_events_login).performClick();
        answer(R.id.dialog_login_email, "anna.keller@example.de");
        RecyclerView list = main.findViewById(R.id.fragment_my_events_recylcer);
        // Three rows means the Meine Events header plus two events. The 2031 event before the 2019
        // one shows the newest-first order.
        waitFor(() -> rows(list).size() == 3);
        assertEquals("tok-anna-7f3c", prefs().getString("api_token", ""));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Meine Events ", rows(list).get(0));
        assertTrue(rows(list).get(1).startsWith("Frühjahrskongress Kleintiermedizin 2031"));
        assertTrue(rows(list).get(2).startsWith("Herbsttagung Tierernährung 2019"));
    }

    @Test
    public void aNetworkErrorFailsTheLoginAndAMalformedAnswerKeepsMyEvents() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentProvider provider = ContentProvider.getInstance(main);
        // With a null answer the login call fails like a network error. The user sees the same
        // toast as for a wrong address, and still no token is stored.
        serve(provider, "login", null);
        main.findViewById(R.id.fragment_my_events_login).performClick();
        answer(R.id.dialog_login_email, "anna.keller@example.de");
        waitFor(() -> "Anmeldung fehlgeschlagen. Bitte prüfen Sie Ihre E-Mail-Adresse.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString("api_token", ""));

        logIn("anna.keller@example.de");
        RecyclerView list = main.findViewById(R.id.fragment_my_events_recylcer);
        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_my_events_refresh);
        swipe(swipe);
        waitFor(() -> rows(list).size() == 3);
        // A body that is valid JSON but holds no event objects. The refresh must still end, with
        // the three rows and both stored registrations kept.
        serve(provider, "my-events", "[1]");
        swipe(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, rows(list).size());
        assertEquals(2, Realm.getDefaultInstance().where(Registration.class).count());
    }

    @Test
    public void myEventsWithoutRegistrationsShowTheHint() throws Exception {
        // Logging in before the activity is built lets the tab load at once. This account has no
        // registrations, so the only row is the hint.
        logIn("lukas.brandt@example.de");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_my_events_recylcer);
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("Keine Events gefunden."));
    }

    @Test
    public void registerRefusesAMismatchAndResetAnswers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_register));
        // A password and confirmation that differ must fail without storing a token.
        register("Eva Sommer", "eva.sommer@example.de", "passwort1", "passwort2");
        waitFor(() -> "Registrierung fehlgeschlagen. Bitte prüfen Sie Ihre Angaben.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString("api_token", ""));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_register));
        register("Eva Sommer", "eva.sommer@example.de", "passwort1", "passwort1");
        // A successful registration also logs in: the toast is the login message, and the stored
        // token is the one the back end issued for that address.
        waitFor(() -> "Sie sind angemeldet.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(backend.apiTokenFor("eva.sommer@example.de"), prefs().getString("api_token", ""));

        // The outbox size before the reset gives the index at which the reset mail must appear.
        int mails = backend.outbox().size();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reset_password));
        answer(R.id.dialog_reset_password_email, "anna.keller@example.de");
        waitFor(() -> "Sie erhalten in Kürze eine E-Mail zum Zurücksetzen Ihres Passworts.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("anna.keller@example.de", backend.outbox().get(mails).to());
    }

    @Test
    public void logoutClearsTokenDownloadsAndRegistrations() throws Exception {
        logIn("anna.keller@example.de");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the two registrations from the login. It then stores a download record for
        // file 4 and creates its file under Vet.event, so logout has a token, a record, a file and
        // registrations to remove.
        waitFor(() -> Realm.getDefaultInstance().where(Registration.class).count() == 2);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Download download = new Download();
        download.setFileId(4);
        realm.copyToRealmOrUpdate(download);
        realm.commitTransaction();
        java.io.File saved = new java.io.File(app.getExternalFilesDir("Vet.event"), "4");
        assertTrue(saved.createNewFile());

        // These checks run directly after the menu call, without waitFor, so logout's effects must
        // already be visible when it returns.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        assertFalse(saved.exists());
        // The default is null here, so the assertion holds only if api_token is still present with
        // an empty value, not removed.
        assertEquals("", prefs().getString("api_token", null));
        assertEquals(0, realm.where(Download.class).count());
        assertEquals(0, realm.where(Registration.class).count());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_my_events_logged_out).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_my_events_refresh).getVisibility());
    }

    @Test
    public void newPushTokenReachesTheBackEndOnlyWhenLoggedIn() throws Exception {
        FirebaseInstanceIdService service = Robolectric.buildService(FirebaseInstanceIdService.class).create().get();
        service.onNewToken("push-1");
        // A fixed pause is used instead of waitFor, because the check is that nothing reaches the
        // back end while logged out.
        Thread.sleep(300);
        assertNull(backend.pushToken("lukas.brandt@example.de"));

        logIn("lukas.brandt@example.de");
        service.onNewToken("push-2");
        waitFor(() -> "push-2".equals(backend.pushToken("lukas.brandt@example.de")));
    }

    @Test
    public void videoTokenReachesTheCallback() throws Exception {
        logIn("anna.keller@example.de");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<String> token = new AtomicReference<>();
        // Video 1 yields a non-empty token. Video 99 must call back with null, which the second
        // waitFor sees once the earlier token is overwritten.
        ContentProvider.getInstance(main).getVideoToken(1, token::set);
        waitFor(() -> token.get() != null);
        assertFalse(token.get().isEmpty());

        ContentProvider.getInstance(main).getVideoToken(99, token::set);
        waitFor(() -> token.get() == null);
    }

    private SharedPreferences prefs() {
        // The app's own preferences file, named after the package.
        return app.getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE);
    }

    /**
     * Fills one field of the latest dialog and presses its positive button, which submits the
     * dialog.
     */
    private static void answer(int field, String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void register(String name, String email, String password, String confirmation) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_register_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_register_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.dialog_register_password)).setText(password);
        // The confirmation is the last field, so answer fills it and submits the form.
        answer(R.id.dialog_register_password_confirmation, confirmation);
    }
}
