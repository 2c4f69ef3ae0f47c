/*
 * Hosts the start screen: a ViewPager of three fragments with tabs titled from TITLES, plus an
 * options menu for register, password reset, logout and deleting downloads. Account actions go
 * through the shared ContentProvider, and the dialog results come back through the account
 * callback. answer moves each result onto the UI thread, where showState toasts the message and
 * refreshes the my-events and downloads fragments that have a view. MyEventsFragment starts the
 * login through the public login method.
 */
package net.sylarix.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import net.sylarix.app.R;
import net.sylarix.app.fragment.AllEventsFragment;
import net.sylarix.app.fragment.DownloadsFragment;
import net.sylarix.app.fragment.MyEventsFragment;
import net.sylarix.app.network.ContentProvider;

/**
 * Start screen: all events, my events and downloads as tabs, and the account menu.
 */
public class MainActivity extends FilesActivity {

    /**
     * The number of titles also sets the page count and the offscreen limit. It also bounds the
     * positions that getPageTitle is asked about.
     */
    private static final String[] TITLES = {"Alle Events", "Meine Events", "Downloads"};

    /**
     * Assigned in onCreate. The menu handlers and login read it, so they rely on onCreate having
     * run first.
     */
    private ContentProvider provider;

    /**
     * Answers of the login, register and reset dialogs. They arrive on a network thread.
     */
    private ContentProvider.OnLoggedIn account = new ContentProvider.OnLoggedIn() {
        @Override
        public void loggedIn(boolean success) {
            answer(success ? "Sie sind angemeldet." : "Anmeldung fehlgeschlagen. Bitte prüfen Sie Ihre E-Mail-Adresse.");
        }

        @Override
        public void registered(boolean success) {
            answer(success ? "Ihr Account wurde erstellt." : "Registrierung fehlgeschlagen. Bitte prüfen Sie Ihre Angaben.");
        }

        @Override
        public void passwordReset(boolean success) {
            answer(success ? "Sie erhalten in Kürze eine E-Mail zum Zurücksetzen Ihres Passworts." : "Oops! Etwas ist schiefgelaufen.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        provider = ContentProvider.getInstance(this);

        ViewPager pager = findViewById(R.id.activity_main_pager);
        // With three titles the limit is 2. All pages therefore stay created, and showState can
        // reach the my-events and downloads fragments while another tab is showing.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is all events and position 1 is my events; any other position, which
                // with three titles is 2, gives downloads.
                if (position == 0) return AllEventsFragment.newInstance();
                if (position == 1) return MyEventsFragment.newInstance();
                return DownloadsFragment.newInstance();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.activity_main_tabs)).setupWithViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContentProvider.getInstance(this);
    }

    /**
     * Called by MyEventsFragment's login button.
     */
    public void login() {
        provider.createLoginDialog(account);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Register and reset report later through account. Logout and deleting downloads show
            // their message as soon as the provider call returns.
            case R.id.menu_register:
                provider.createRegisterDialog(account);
                return true;
            case R.id.menu_reset_password:
                provider.createPasswordResetDialog(account);
                return true;
            case R.id.menu_logout:
                provider.logout();
                showState("Sie wurden abgemeldet.");
                return true;
            case R.id.menu_delete_downloads:
                provider.deleteAllFiles();
                showState("Alle Downloads wurden gelöscht.");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The account callbacks run on a network thread. Toasts and fragment refreshes must run on the
     * UI thread, so the text is posted there.
     */
    private void answer(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(text);
            }
        });
    }

    /**
     * Shows the text and lets the my-events and downloads tabs show the new state.
     */
    private void showState(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Skips fragments whose view is not created yet or already gone. Only fragments with a
            // live view are refreshed.
            if (fragment.getView() == null) continue;
            if (fragment instanceof MyEventsFragment) ((MyEventsFragment) fragment).refresh(true);
            if (fragment instanceof DownloadsFragment) ((DownloadsFragment) fragment).refresh();
        }
    }
}
