/*
 * Runs the main activity under Robolectric against the shared back end and waits until the
 * all-events list has more than one item. It then switches the pager to each of the three tabs.
 * For each tab it draws the window into a PNG under target, prints the tab title, and prints
 * either the tab's list rows or, if no list is shown, the fragment's visible text. Native graphics
 * mode makes the drawing produce real pixels.
 */
package net.sylarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import net.sylarix.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Dtest=StartApp): the app against the back-end stand-in, with
 * Robolectric as its host. Prints what each tab shows and saves a screenshot of each tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView events = main.findViewById(R.id.fragment_all_events_recylcer);
        // The list fills from the network, so the first tab is only captured once it holds at
        // least two items.
        waitFor(() -> events.getAdapter().getItemCount() > 1);
        ViewPager pager = main.findViewById(R.id.activity_main_pager);
        for (int tab = 0; tab < 3; tab++) {
            // Switching without smooth scrolling and then idling one second of looper time lets
            // the new page attach and settle before drawing.
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The screenshot comes before rows(), which lays the list out at full length.
            View decor = main.getWindow().getDecorView();
            // The bitmap takes the window's laid-out size. A zero width or height would make
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Writes tab-1.png to tab-3.png relative to the working directory. The target folder
            // must already exist, or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/tab-" + (tab + 1) + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Tab " + (tab + 1) + ": " + pager.getAdapter().getPageTitle(tab));
            // The tab index is used directly as the index into the fragment manager's list.
            Fragment fragment = main.getSupportFragmentManager().getFragments().get(tab);
            RecyclerView list = findList(fragment.getView());
            // A list that is absent or not shown falls back to the fragment's visible text, so an
            // empty-state screen still prints something.
            if (list != null && list.isShown()) {
                for (String row : rows(list)) System.out.println("  " + row);
            } else {
                System.out.println("  " + texts(fragment.getView()));
            }
        }
    }

    private static RecyclerView findList(View view) {
        // Searches depth-first and returns the first RecyclerView found, or null when the tree has
        // none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
