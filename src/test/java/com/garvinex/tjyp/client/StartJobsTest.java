/*
 * Checks start-up, the welcome guide, the main tabs and the home page against the HTTP server in
 * stubserver.Servers. Each test launches a screen, waits for a condition with waitFor, and asserts
 * on the window's combined text from StartScreens.text or on Robolectric shadows. The helper next
 * ties navigation together: it checks the type of the activity the app last asked for, then
 * follows into it. Some tests change shared state, such as cached values, the request queue or
 * whether the server runs, and the server is restarted in a finally block so later tests still
 * reach it.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.CompanyListActivity;
import com.garvinex.tjyp.client.activity.CompanyNewsDetailActivity;
import com.garvinex.tjyp.client.activity.MainActivity;
import com.garvinex.tjyp.client.activity.RecommendListActivity;
import com.garvinex.tjyp.client.activity.WebActivity;
import com.garvinex.tjyp.client.activity.WelcomeActivity;
import com.garvinex.tjyp.client.config.AppConfig;
import com.garvinex.tjyp.client.download.UpdateDownloadService;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.manager.OldLocalData;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wsh.base.lib.zxing.CaptureActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/** Jobs 1-8: start, welcome guide, main tabs and the home page, against the server stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartJobsTest extends AppTestCase {

    /**
     * Returns the text of every view under the window root joined into one string. Most assertions
     * are substring checks on it.
     */
    private static String text(Activity a) {
        return StartScreens.text(a.getWindow().getDecorView());
    }

    /** Opens the main screen and waits for the home page's banners, tiles and recommended companies. */
    private static MainActivity home() {
        // This waits on the recommended section and the bottom banner, which is the sign that the
        // home page's server answers have been applied.
        MainActivity main = launch(MainActivity.class);
        waitFor("the home page", () -> main.findViewById(R.id.recommendLayout).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.bottomAdLayout).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The activity the app asked for last, checked by type and started. */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        // Peeking leaves the intent queued, so follow can still start it. A null intent means the
        // app started nothing.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertTrue("nothing started", next != null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return follow(from);
    }

    private static void waitForText(Activity a, String what) {
        // Polls until the screen text contains the string anywhere, so it also matches when the
        // string is only part of a longer label.
        waitFor(what, () -> text(a).contains(what));
    }

    @Test
    public void startRestoresTheSavedCity() {
        // Before anything is saved, the app reports these default city values.
        assertEquals("天津", app.getSelectedCityName());
        assertEquals(120200L, app.getSelectedCityline());
        assertEquals(10023L, app.getSelectedCityId());
        CacheManager.saveCache(CacheManager.SELECT_CITYNAME, "苏州");
        CacheManager.saveCache(CacheManager.SELECT_CITYLINE, "320500");
        CacheManager.saveCache(CacheManager.SELECT_CITYID, "10087");
        // The request queue is stopped before onCreate runs a second time. That second run must
        // re-read the three cached strings and parse the line and id into longs, for example
        // "320500" into 320500L.
        RequestManager.getRequestQueue().stop();
        app.onCreate();
        assertEquals("苏州", app.getSelectedCityName());
        assertEquals(320500L, app.getSelectedCityline());
        assertEquals(10087L, app.getSelectedCityId());
        String home = text(home());
        // The home page must begin with the restored city name, show that city's company, and
        // leave out the default city's one.
        assertTrue(home, home.startsWith("苏州") && home.contains("姑苏面馆") && !home.contains("津味轩酒楼"));
    }

    @Test
    public void guideOnFirstStartSplashLater() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewPager);
        // On first launch the splash image stays hidden and the four-page guide is shown instead.
        assertEquals(View.GONE, welcome.findViewById(R.id.welcomeIV).getVisibility());
        assertEquals(4, guide.getAdapter().getCount());
        // The start label is checked before each swipe, so it must be absent on items 0, 1 and 2.
        // Three swipes reach item 3.
        for (int page = 1; page < 4; page++) {
            assertFalse(text(welcome).contains("开始使用"));
            StartScreens.swipeLeft(guide);
        }
        assertEquals(3, guide.getCurrentItem());
        click(welcome, R.id.guideStartIV);
        assertTrue(welcome.isFinishing());
        assertTrue(next(welcome, MainActivity.class) instanceof MainActivity);

        // Once the guide has been completed, a second launch shows the splash image instead.
        WelcomeActivity splash = launch(WelcomeActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.welcomeIV).getVisibility());
        // Nothing has started after 900 ms, but after a further 100 ms (1000 ms in all) the splash
        // is finishing and main is next. The splash delay therefore lies above 900 ms and at most
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        next(splash, MainActivity.class);
    }

    @Test
    public void upgradeKeepsTheOldLoginAndSearchHistory() {
        // Values are written in the older storage format under two store names before the welcome
        // screen runs. Launching it must carry them into CacheManager: the login as Gson JSON, the
        // history string unchanged under the key "swarchHistory".
        OldLocalData.writeInt(app, "En_Login", "defaultLoginAccount", 1);
        OldLocalData.writeInt(app, "En_Login", "ischeckedPerson", 1);
        OldLocalData.writeString(app, "En_Login", "usernamePerson", "13800000001");
        OldLocalData.writeString(app, "searchlist", "searchhistorylist", "[{\"name\":\"火锅\"}]");
        launch(WelcomeActivity.class);
        JsonLoginAccount login = new Gson().fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);
        assertEquals("13800000001", login.getPersonLoginname());
        assertTrue(login.isAutoLogin());
        assertEquals("[{\"name\":\"火锅\"}]", CacheManager.queryCache("swarchHistory"));
    }

    @Test
    public void tabsLocationAndBackTwiceToLeave() {
        // A fixed location is supplied before launch. The app's city name only changes once that
        // fix has been handled, which is why the test waits on it before reading the coordinates.
        giveLocation(39.1256, 117.1909, "天津市");
        MainActivity main = launch(MainActivity.class);
        waitFor("the location fix", () -> "天津市".equals(app.getLocationCityName()));
        assertEquals(39.1256, app.getLatitude(), 1e-6);
        assertEquals(117.1909, app.getLongitude(), 1e-6);

        ViewPager pager = (ViewPager) main.findViewById(R.id.mainPager);
        int[] tabs = {R.id.rdhome, R.id.rdsort, R.id.rdsearch, R.id.rdmyep, R.id.rdmore};
        // The tabs are clicked in the order 3, 1, 2, 4, 0, so the pager jumps between non-adjacent
        // pages and ends on home. After each click, exactly the clicked tab must be selected.
        for (int i : new int[] {3, 1, 2, 4, 0}) {
            click(main, tabs[i]);
            StartScreens.glide(pager);
            assertEquals(i, pager.getCurrentItem());
            for (int t = 0; t < tabs.length; t++) {
                assertEquals(t == i, main.findViewById(tabs[t]).isSelected());
            }
            // Index 3 is rdmyep. Its page must offer both account type labels.
            if (i == 3) {
                String account = text(main);
                assertTrue(account, account.contains("企业用户") && account.contains("个人用户"));
            }
        }

        // The first back press only shows the exit toast and keeps the screen. The second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出津门搜", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeFromServerThenFromCache() {
        MainActivity main = home();
        String first = text(main);
        // Each label is checked on its own, so a failure names the missing label.
        for (String shown : new String[] {"天津", "扫码", "餐饮美食", "汽车服务", "生活服务", "火车票", "打车", "酒店", "机票", "推荐企业"}) {
            assertTrue(shown + " in " + first, first.contains(shown));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.topAdlayout).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.recdListView);
        assertEquals(4, list.getAdapter().getCount());
        main.finish();

        // With the server stopped, the home page must show the failure toast and still match the
        // first visit's text exactly, including the same 4 recommended rows, so everything shown
        // came from the cache.
        Servers.stop();
        try {
            MainActivity again = home();
            waitFor("the failure toast", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(first, text(again));
            assertEquals(4, ((ListView) again.findViewById(R.id.recdListView)).getAdapter().getCount());
        } finally {
            Servers.start();
        }
    }

    @Test
    public void leavingBeforeTheHomeAnswersArriveEndsQuietly() {
        // The screen goes through its whole lifecycle while no request can complete. The queue is
        // then restarted so the answers arrive after destroy. The test passes if nothing throws
        // while they are handled.
        RequestManager.getRequestQueue().stop(); // a slow network: nothing answers yet
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        RequestManager.getRequestQueue().start();
        settle(1500); // the home page's answers come after the screen is gone
    }

    @Test
    public void homeTileOpensCompanyListOrWebPage() {
        MainActivity main = home();
        StartScreens.tapText(main.getWindow().getDecorView(), "餐饮美食");
        Activity list = next(main, CompanyListActivity.class);
        waitForText(list, "津味轩酒楼");
        // The company list is filtered by the tile: it shows the tile's label and leaves out a
        // company that appears only under another tile.
        assertTrue(text(list), text(list).contains("餐饮美食") && !text(list).contains("顺达汽车维修中心"));

        StartScreens.tapText(main.getWindow().getDecorView(), "火车票");
        Activity web = next(main, WebActivity.class);
        // This tile opens the web screen on a URL built from Servers.CORE instead of a company
        // list.
        assertEquals(Servers.CORE + "/web/tickets", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void alipayTileDownloadsAlipayOrUpdatesItThenOpensIt() throws Exception {
        MainActivity main = home();
        // With the tile's target package not installed, tapping the tile asks whether to download
        // it.
        StartScreens.tapText(main.getWindow().getDecorView(), "生活缴费");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您未安装该应用，是否下载安装？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handling run, and that handling queues the
        // download service start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals("支付宝", download.getStringExtra("apk_name"));
        File apk = new File(AppConfig.UPDATE_SAVE_FILENAME);
        // The old file is deleted first, so a byte match with the served file proves a fresh
        // download. The service is built directly from the captured intent so that it actually
        // runs.
        apk.delete();
        Robolectric.buildService(UpdateDownloadService.class, download).create().startCommand(0, 1);
        // A start request on the application context is the sign that the finished download was
        // handed to the installer.
        waitFor("installer opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        try (InputStream served = Servers.class.getResourceAsStream("alipay-38.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // Installing version code 37 of the package brings up the update question. Reinstalling it
        // as 38 makes the tile launch the app directly through its URI scheme.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 37;
        shadowOf(app.getPackageManager()).installPackage(alipay);
        StartScreens.tapText(main.getWindow().getDecorView(), "生活缴费");
        assertEquals("您安装的应用不是最新版，是否更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        alipay.versionCode = 38;
        shadowOf(app.getPackageManager()).installPackage(alipay);
        StartScreens.tapText(main.getWindow().getDecorView(), "生活缴费");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("alipays://platformapi/startapp?"));
    }

    @Test
    public void sortTabBannerOpensItsCompany() {
        // This uses launch instead of home because the sort tab's banner loads separately. isShown
        // also requires every parent to be visible.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsort);
        waitFor("the sort banner", () -> main.findViewById(R.id.sortAdLayout).isShown());
        ViewPager banner = (ViewPager) main.findViewById(R.id.sortAdViewPager);
        // performClick returns true only when a click listener ran on the first banner page's
        // image.
        assertTrue(banner.getChildAt(0).findViewById(R.id.home_title_ad_iv).performClick());
        Activity company = next(main, CompanyActivity.class);
        waitFor("the company", () -> "津味轩酒楼".equals(((TextView) company.findViewById(R.id.nameTV)).getText().toString()));
    }

    @Test
    public void bannerOpensItsCompany() {
        MainActivity main = home();
        ViewPager middle = (ViewPager) main.findViewById(R.id.bottomAdViewPager);
        assertTrue(middle.getChildAt(0).findViewById(R.id.home_title_ad_iv).performClick());
        Activity company = next(main, CompanyActivity.class);
        // The company counts as loaded once its name appears in nameTV.
        waitFor("the company", () -> "海河驾校".equals(((TextView) company.findViewById(R.id.nameTV)).getText().toString()));
    }

    @Test
    public void recommendedListOpensCompany() {
        MainActivity main = home();
        click(main, R.id.recommendMoreTV);
        Activity more = next(main, RecommendListActivity.class);
        waitForText(more, "海河驾校");
        String shown = text(more);
        // The full list must include several recommended entries, including the second branch, and
        // must leave out the other city's company.
        assertTrue(shown, shown.contains("推荐商家") && shown.contains("津味轩酒楼") && shown.contains("顺达汽车维修中心")
                && shown.contains("津味轩酒楼(河西店)") && !shown.contains("姑苏面馆"));
        StartScreens.tapText(more.getWindow().getDecorView(), "海河驾校");
        Activity company = next(more, CompanyActivity.class);
        // The company id travels as a long extra, and a missing extra would read as 0.
        assertEquals(10004L, company.getIntent().getLongExtra("companyid", 0));
    }

    /** Scans text with the scanner stand-in and hands its answer back to the home page. */
    private static void scan(MainActivity main, String code) {
        // Tapping the scan icon must start the scanner for a result. The test then creates the
        // scanner, feeds it the code, and delivers its result code and intent back to main.
        click(main, R.id.title_qcode);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        CaptureActivity scanner = (CaptureActivity) follow(main);
        scanner.onScanned(code);
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedCodeOpensCompanyNewsOrResult() {
        MainActivity main = home();
        // A code under CORE + /site/<id> opens that company. A code under
        // /site/<id>/news/<articleid> opens the article. Any other text shows a scan result dialog
        // holding the raw text.
        scan(main, Servers.CORE + "/site/10001");
        waitFor("the company page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity company = next(main, CompanyActivity.class);
        waitFor("the company", () -> "津味轩酒楼".equals(((TextView) company.findViewById(R.id.nameTV)).getText().toString()));

        // The article id and title are read from the server's company data, so the test follows
        // whichever news item comes first.
        JsonObject news = Servers.companyData(10001).getAsJsonArray("news").get(0).getAsJsonObject();
        scan(main, Servers.CORE + "/site/10001/news/" + news.get("articleid").getAsLong());
        waitFor("the news page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity article = next(main, CompanyNewsDetailActivity.class);
        waitFor("the article", () -> news.get("title").getAsString().equals(((TextView) article.findViewById(R.id.newsTitleTV)).getText().toString()));

        scan(main, "http://shop.example/promo");
        waitFor("the scan result", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("扫描结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("http://shop.example/promo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The earlier starts were already taken by next, so null here means the foreign URL
        // started nothing.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
