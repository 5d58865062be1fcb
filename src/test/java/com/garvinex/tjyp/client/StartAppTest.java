/*
 * Starts the app the way a launcher would and walks it to its home page. It resolves the app's
 * only launcher activity from the manifest and launches it with that same intent. It then pages
 * through the welcome guide and taps the start button. It follows into the main screen and waits
 * until the home page's data areas appear. Every screen passes through show, which prints the
 * visible text and, only in native graphics mode, renders the window into a PNG file. The flow
 * relies on inherited helpers (launch, settle, click, follow, waitFor) and on StartScreens for
 * text and paging.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvinex.tjyp.client.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Starts the app as a launcher tap does (mvn -B test -Pstart-app): the manifest's launcher
 * activity in MyApp, against the server stand-in. Prints each screen's text and, with native
 * graphics (the start-app profile sets robolectric.graphicsMode by the machine: NATIVE where
 * Robolectric has its native runtime, else LEGACY), writes its picture under target/screenshots/.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestCase {

    @Test
    public void startApp() throws Exception {
        // Limiting the query to the app's own package means only its launcher entries can match,
        // and the next assertion requires exactly one.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // Naming the class makes the intent explicit, so launch starts the resolved activity with
        // the same action and category a launcher sends.
        launcher.setClassName(app, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        System.out.println("START-APP: launching " + type.getName() + " in " + app.getClass().getName());

        Activity welcome = launch(type, launcher);
        settle(300);
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewPager);
        int pages = guide.getAdapter().getCount();
        // Pages are numbered from 1 only for file names, and swiping happens only between pages.
        // With 4 pages the loop shows 1, swipes, and so on until it shows 4 without a swipe, so
        // the pager must end on item 3.
        for (int page = 1; page <= pages; page++) {
            show(welcome, "guide-" + page);
            if (page < pages) {
                StartScreens.swipeLeft(guide);
            }
        }
        assertEquals(pages - 1, guide.getCurrentItem());
        // The start button is tapped while the last guide page is showing, and the welcome screen
        // must then be finishing.
        click(welcome, R.id.guideStartIV);
        assertTrue(welcome.isFinishing());

        Activity main = follow(welcome);
        assertTrue(main instanceof MainActivity);
        // Home data counts as arrived only when both the recommended section and the top banner
        // area are visible.
        waitFor("the home page's data", () -> main.findViewById(R.id.recommendLayout).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.topAdlayout).getVisibility() == View.VISIBLE);
        settle(1500);
        StartScreens.glide(main.findViewById(R.id.topAdViewPager)); // the top banner turns by itself every 3 s
        settle(500);
        String home = show(main, "main-home");
        // The whole screen text is the failure message, so a failed check shows what was actually
        // on screen.
        assertTrue(home, home.contains("推荐企业") && home.contains("津味轩酒楼"));
    }

    /** Prints the screen's text and, with native graphics, writes its picture. */
    private static String show(Activity activity, String name) throws Exception {
        // The decor view is the window's root, so the text and the picture cover everything in the
        // window.
        View v = activity.getWindow().getDecorView();
        String text = StartScreens.text(v);
        System.out.println("START-APP: screen " + name + " (" + activity.getClass().getSimpleName() + "): " + (text.isEmpty() ? "(pictures, no text)" : text));
        // In any mode other than NATIVE, the text is still printed and returned; only the picture
        // is skipped.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("START-APP: no picture of " + name + " (legacy graphics: no native runtime on this machine)");
            return text;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory. mkdirs creates the folder when it is
        // missing, and a picture with the same name is overwritten.
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START-APP: wrote " + f);
        return text;
    }
}
