/*
 * Drives the app's push-message handling, the More tab, the in-app web page with its JavaScript
 * bridge and the share picker under Robolectric, against the stub servers that SITE is built on.
 * Each test launches real activities, acts through views, touches and intents, then checks stored
 * rows, posted notifications, toasts, started activities or services and the URLs handed to the
 * WebView. The private helpers at the end build push payloads, find and tap grid cells, open the
 * web page or share picker from an AboutActivity host and wait for JavaScript callbacks. Most
 * helpers that tap idle the main looper so work posted by click handlers runs before the
 * assertions read the result.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.Util.JSInterface;
import com.garvinex.tjyp.client.activity.AboutActivity;
import com.garvinex.tjyp.client.activity.FeedbackActivity;
import com.garvinex.tjyp.client.activity.LoginActivity;
import com.garvinex.tjyp.client.activity.MainActivity;
import com.garvinex.tjyp.client.activity.PushMsgActivity;
import com.garvinex.tjyp.client.activity.WebActivity;
import com.garvinex.tjyp.client.config.AppConfig;
import com.garvinex.tjyp.client.download.UpdateDownloadService;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.manager.LitePalManager;
import com.garvinex.tjyp.client.model.CacheData;
import com.garvinex.tjyp.client.model.PushMsg;
import com.garvinex.tjyp.sharemodule.ShareActivity;
import com.garvinex.tjyp.sharemodule.model.ShareContent;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.tencent.mm.sdk.openapi.WXAPI;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import im.yixin.sdk.api.YXAPI;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/** Jobs 58-68: push messages, the More tab, the web page with its JS interface and the share picker. */
public class MessagesAndMoreJobsTest extends AppTestCase {

    /**
     * Page every push payload carries as msgurl and the address the web page opens; loaded URLs
     * and share extras are compared against it.
     */
    private static final String SITE = Servers.CORE + "/site/10001";

    // ------------------------------------------------------------------ 58, 59 push messages

    @Test
    public void pushMessageIsStoredAndNotifiedInTheCustomView() throws Exception {
        // builder_id 1 is the style expected to use the custom notification layout checked below.
        push("m1", 1, "新店开业");

        // One delivery must give exactly one unread row holding the payload's title and URL, with
        // a reach time already set.
        List<PushMsg> box = LitePalManager.queryPushMsgs(0, 20);
        assertEquals(1, box.size());
        assertEquals("新店开业", box.get(0).getMsgtitle());
        assertEquals(SITE, box.get(0).getMsgurl());
        assertFalse(box.get(0).isHasRead());
        assertTrue(box.get(0).getMsgreachtime() != null);
        // The custom RemoteViews are inflated into a throwaway FrameLayout so the title and text
        // the user would see can be read as ordinary TextViews.
        Notification n = notifications().get(0);
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        assertTrue(n.getSmallIcon() != null);
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("新店开业", text(shown, R.id.notification_title));
        assertEquals("内容m1", text(shown, R.id.notification_text));
        // Auto-cancel means a tap on the notification also dismisses it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void pushMessageWithTheSameIdReplacesAndABadOneIsNotStored() throws Exception {
        // The same msgid is delivered twice, first with builder_id 1 and then with 0, so the
        // stored row must be replaced, not duplicated.
        push("m1", 1, "旧标题");
        push("m1", 0, "新标题");
        // The custom field is not JSON, so this message cannot become a PushMsg row; the box must
        // still hold only m1.
        PushAgent.getInstance(app).deliverMessage("{\"msg_id\":\"bad\",\"title\":\"x\",\"custom\":\"not json\"}");

        List<PushMsg> box = LitePalManager.queryPushMsgs(0, 20);
        assertEquals(1, box.size());
        assertEquals("新标题", box.get(0).getMsgtitle());
        List<Notification> shown = notifications();
        // Three deliveries leave two notifications, neither with the custom layout, so the
        // builder-1 one for m1 is no longer shown; the new title must be on one of them.
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            assertTrue(n.contentView == null || n.contentView.getLayoutId() != R.layout.notification_view);
        }
        assertTrue("新标题".equals(shown.get(0).extras.getString(Notification.EXTRA_TITLE))
                || "新标题".equals(shown.get(1).extras.getString(Notification.EXTRA_TITLE)));
    }

    @Test
    public void openMessagesFromTheNotificationAndTheMessageBox() throws Exception {
        UMessage first = push("m1", 1, "新店开业");
        push("m2", 0, "优惠活动");

        // tapNotification reports whether the tap was handled; the activity it starts is read from
        // the application's started-activity queue.
        assertTrue(PushAgent.getInstance(app).tapNotification(first));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("fromNotification", false));
        // start resolves the class named in the intent and launches it with that intent, so the
        // page sees the fromNotification extra.
        WebActivity page = (WebActivity) start(open);
        assertEquals(SITE, shadowOf(page.webView).getLastLoadedUrl());
        click(page, R.id.title_left_back_btn);
        // Backing out of a page opened from a notification must start MainActivity instead of only
        // finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = moreTab();
        tapMore(main, "消息");
        PushMsgActivity box = (PushMsgActivity) follow(main);
        AbsListView list = (AbsListView) box.findViewById(R.id.slideListView);
        // m2 arrived last and is listed first in the unread colour; m1 shows the read colour
        // because it was opened from the notification above.
        assertEquals("优惠活动", rowTitle(list, 0).getText().toString());
        assertEquals(color(R.color.unread_tc), rowTitle(list, 0).getCurrentTextColor());
        assertEquals(color(R.color.has_read_tc), rowTitle(list, 1).getCurrentTextColor());
        list.performItemClick(list.getChildAt(0), 0, 0);
        open = shadowOf(box).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The default of true means this only passes if the box passes fromNotification as false
        // explicitly.
        assertFalse(open.getBooleanExtra("fromNotification", true));

        box = launch(PushMsgActivity.class);
        list = (AbsListView) box.findViewById(R.id.slideListView);
        // After the relaunch the top row (m2) is in the read colour, so the click above marked it
        // read in storage.
        assertEquals(color(R.color.has_read_tc), rowTitle(list, 0).getCurrentTextColor());
        View row = slideLeft(list, 1);
        // The drag runs 200 px but the row settles with a scroll offset equal to the delete
        // button's width, exposing exactly that button.
        assertEquals(row.findViewById(R.id.delete).getWidth(), row.getScrollX());
        assertTrue(row.findViewById(R.id.delete).performClick());
        // Deleting m1 shrinks both the adapter and the stored box to the single m2 row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("m2", LitePalManager.queryPushMsgs(0, 20).get(0).getMsgid());
        assertEquals(1, LitePalManager.queryPushMsgs(0, 20).size());

        ((View) box.findViewById(R.id.add).getParent()).findViewById(R.id.delete).performClick();
        // The delete control that shares a parent with R.id.add was just pressed; after a relaunch
        // the list is hidden and the empty layout shows.
        box = launch(PushMsgActivity.class);
        assertEquals(View.GONE, box.findViewById(R.id.slideListView).getVisibility());
        assertTrue(screenTexts(box.findViewById(R.id.noDataLayout)).contains("无数据"));
        push("m3", 0, "新品上架");
        // A message pushed while the box is empty shows only after the empty layout is tapped,
        // which reloads the list.
        click(box, R.id.noDataLY);
        list = (AbsListView) box.findViewById(R.id.slideListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("新品上架", ((PushMsg) list.getAdapter().getItem(0)).getMsgtitle());
    }

    // ------------------------------------------------------------------ 60-64 More tab

    @Test
    public void feedbackIsRefusedWhenEmptyAndStoredWhenSent() {
        MainActivity main = moreTab();
        tapMore(main, "意见反馈");
        final FeedbackActivity feedback = (FeedbackActivity) follow(main);

        // Submitting with no text must be refused with a toast before any request is sent.
        click(feedback, R.id.btn_commit);
        assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.filter_edit)).setText("  希望增加夜间模式  ");
        click(feedback, R.id.btn_commit);
        // Sending is asynchronous; the activity finishing marks the server's answer as handled.
        waitFor("feedback sent", feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("希望增加夜间模式"), Servers.feedback());
    }

    @Test
    public void feedbackTooLongIsRefusedAndANetworkFailureKeepsTheText() {
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.filter_edit);
        // 101 null chars replaced by one character each give a 101-character text, which must be
        // refused, so the accepted length is at most 100.
        text.setText(new String(new char[101]).replace('\0', '字'));
        click(feedback, R.id.btn_commit);
        assertEquals("反馈内容文字过多", ShadowToast.getTextOfLatestToast());

        text.setText("好");
        // With the stub servers stopped the post fails; the screen must stay open so the typed
        // text is not lost, and nothing reaches the server.
        Servers.stop();
        click(feedback, R.id.btn_commit);
        waitFor("network error", () -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(Servers.feedback().isEmpty());
    }

    @Test
    public void aboutUsCallsAndShowsTheOfficesOnTheMap() {
        MainActivity main = moreTab();
        tapMore(main, "关于我们");
        AboutActivity about = (AboutActivity) follow(main);

        click(about, R.id.tx_tele);
        Intent call = shadowOf(about).getNextStartedActivity();
        // ACTION_CALL dials directly rather than opening the dialler, with the number taken from
        // the same string resource the screen uses.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.about_tele_number), call.getDataString());
        click(about, R.id.ly_garvinex_addr);
        Intent map = shadowOf(about).getNextStartedActivity();
        // The map screen gets the office coordinates as a two-string array in xy, with rw set to
        // false.
        assertArrayEquals(new String[]{"31.264704", "120.730884"}, map.getStringArrayExtra("xy"));
        assertFalse(map.getBooleanExtra("rw", true));
    }

    @Test
    public void shareTheAppBySms() {
        MainActivity main = moreTab();
        tapMore(main, "软件分享");
        ShareActivity share = (ShareActivity) follow(main);

        // Only five channels are offered here, in this order; tapShare works by position, so index
        // 0 is the SMS entry.
        assertEquals(Arrays.asList("信息", "邮件", "微博", "微信朋友", "微信朋友圈"), shareLabels(share));
        tapShare(share, 0);
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        String url = "http://m.sharesite.example/4/download.jsp";
        // The SMS body is the fixed prefix, the long about text and the download page address
        // joined with no separator before the address.
        assertEquals("津门搜 " + app.getString(R.string.about_content_long) + url, sms.getStringExtra("sms_body"));
        // The picker finishes itself once the SMS intent is sent.
        assertTrue(share.isFinishing());
    }

    @Test
    public void checkForUpdateAndDownloadTheApk() throws Exception {
        MainActivity main = moreTab();
        tapMore(main, "检查更新");
        // The update answer comes back over the network, so the test polls for the dialog carrying
        // the update message.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "软件版本有更新，是否获取最新版本?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, including the wait toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" 请稍等 ", ShadowToast.getTextOfLatestToast());

        Intent download = shadowOf(main).getNextStartedService();
        // The service is only recorded by Robolectric; it is started by hand below with the same
        // intent.
        assertEquals("down_apk", download.getAction());
        assertEquals(app.getString(R.string.app_name), download.getStringExtra("apk_name"));
        final File apk = new File(AppConfig.UPDATE_SAVE_FILENAME);
        // A leftover file from an earlier run is deleted so the byte comparison proves this
        // download wrote it.
        apk.delete();
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as the system would
        // for a first start.
        Robolectric.buildService(UpdateDownloadService.class, download).create().startCommand(0, 1);
        // The installer activity is the last thing the service starts, so its appearance means the
        // file is complete.
        waitFor("installer opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("下载完成", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        try (InputStream served = Servers.class.getResourceAsStream("tjyp-2.1.0.apk")) {
            // The saved APK must match byte for byte the resource the stub server serves.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent must carry the APK MIME type and point at the downloaded file's
        // absolute path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void updateCheckOfTheLatestVersionSaysSo() {
        // Setting the installed version name to the one the stub offers makes the check report no
        // update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
        MainActivity main = moreTab();
        tapMore(main, "检查更新");
        waitFor("up to date", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No download service may start when the app is already current.
        assertTrue(shadowOf(main).getNextStartedService() == null);
    }

    @Test
    public void updateAnswerAfterLeavingTheScreenShowsNothing() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // settle gives the More tab time to finish loading before the queue is stopped.
        click(screen.get(), R.id.rdmore);
        settle(1000);
        // With the queue stopped the update request stays pending until after the screen is
        // destroyed.
        RequestManager.getRequestQueue().stop(); // a slow network: nothing answers yet
        tapMore(screen.get(), "检查更新");
        screen.pause().stop().destroy();
        // Restarting lets the late answer arrive; no dialog may be shown for a destroyed activity.
        RequestManager.getRequestQueue().start();
        settle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearCacheDropsFetchedDataAndKeepsTheUsersOwn() {
        // A user entry stored under the swarchHistory key, which the cache clear must leave
        // untouched.
        CacheManager.saveCache("swarchHistory", "[\"火锅\"]");
        MainActivity main = moreTab();
        // Waiting until the home screen has cached fetched data gives the clear something to
        // remove.
        waitFor("home data cached", () -> cached(TJYPApi.RESOURCES_KEY) > 0);

        tapMore(main, "清空缓存");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ui_dialog_cache_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the clear posted by the dialog's button before counting rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        // Every row whose key starts with RESOURCES_KEY must be gone while the user's history
        // keeps its exact value.
        assertEquals(0, cached(TJYPApi.RESOURCES_KEY));
        assertEquals("[\"火锅\"]", CacheManager.queryCache("swarchHistory"));
    }

    // ------------------------------------------------------------------ 65-67 web page

    @Test
    public void webPageShowsTheSiteAndStepsBack() throws Exception {
        WebActivity page = openPage();
        assertEquals(SITE, shadowOf(page.webView).getLastLoadedUrl());
        // The JavaScript bridge depends on JavaScript being enabled on this WebView.
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());

        String html;
        try (Scanner in = new Scanner(new URL(SITE).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page in one token.
            html = in.useDelimiter("\\A").next();
        }
        // 7 is the length of "<title>", so the substring is the text between the tags; e.g.
        // "<title>ab</title>" gives "ab".
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // Robolectric does not render pages, so the title is handed to the chrome client the way a
        // WebView would report it.
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, title);
        assertEquals("津味轩酒楼", text(page.getWindow().getDecorView(), R.id.title_center_title_tv));

        // While the WebView can go back, the back button must step through its history and keep
        // the activity open.
        shadowOf(page.webView).setCanGoBack(true);
        click(page, R.id.title_left_back_btn);
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        click(page, R.id.title_left_back_btn);
        // With no history left, back finishes the page and, unlike the notification case, starts
        // nothing.
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void jsCheckLoginAnswersTheLoginStateAndOpensLogin() {
        final WebActivity page = openPage();
        JSInterface js = js(page);

        // checkLogin answers the call itself at once; the login state is sent separately by
        // loading a javascript: URL naming the callback.
        assertEquals("{\"status\":\"1\",\"message\":\"接口调用成功\"}", js.checkLogin(0, "page.onLogin"));
        assertEquals("javascript:page.onLogin('{\"status\":\"1\",\"message\":\"调用成功\",\"loginstatus\":false}')",
                callback(page, "page.onLogin"));
        // Level 1 while logged out is expected to open the login screen.
        js.checkLogin(1, "page.onLogin");
        waitFor("login opened", () -> shadowOf(page).peekNextStartedActivity() != null);
        final LoginActivity login = (LoginActivity) follow(page);
        // requestCode 10 travels as an extra so the login screen can report back to this page.
        assertEquals(10, login.getIntent().getIntExtra("requestCode", -1));
        login.findViewById(R.id.rdPersonType).performClick();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edPassword)).setText("123456");
        click(login, R.id.btLogin);
        waitFor("logged in", login::isFinishing);
        // A successful login must reload the page exactly once.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations()); // the page learns of the login

        js.checkLogin(1, "page.afterLogin");
        // Once logged in, the same call reports loginstatus true to the named callback.
        assertTrue(callback(page, "page.afterLogin").endsWith("\"loginstatus\":true}')"));
    }

    @Test
    public void jsCheckLoginRefusesABadCallbackAndLevelTwoAlwaysOpensLogin() {
        final WebActivity page = openPage();
        // A callback that is not a plain function name must never reach the WebView; after 300 ms
        // the last URL is still the site.
        js(page).checkLogin(0, "alert(document.cookie)//");
        settle(300);
        assertEquals(SITE, shadowOf(page.webView).getLastLoadedUrl());

        // Level 2 opens login even without a prior level 0 or 1 call, and loads no callback.
        js(page).checkLogin(2, "page.onLogin");
        waitFor("login opened", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SITE, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void jsGetUserLocationAnswersTheHostsFix() throws Exception {
        giveLocation(39.0842, 117.2009, "天津市");
        WebActivity page = openPage();

        // The empty first two arguments still get the immediate success answer; the position is
        // sent later through the callback.
        assertEquals("{\"status\":\"1\",\"message\":\"接口调用成功\"}", js(page).getUserLocation("", "", "page.onLocation"));
        String url = callback(page, "page.onLocation");
        // The JSON sits between "('" and "')"; adding 2 skips the two-character opener.
        JSONObject answer = new JSONObject(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")));
        assertEquals("1", answer.getString("status"));
        assertEquals("天津市", answer.getString("city"));
        // Coordinates are sent as strings with the fix's digits intact, e.g. "39.0842".
        assertEquals("39.0842", answer.getString("lat"));
        assertEquals("117.2009", answer.getString("lon"));
    }

    @Test
    public void jsGetUserLocationFailsAtZeroZeroAndSendsNothingWithoutAFix() throws Exception {
        WebActivity page = openPage();
        js(page).getUserLocation("", "", "page.onLocation");
        // Without a fix nothing is sent back; after 300 ms the WebView has loaded only the site.
        settle(300);
        assertEquals(SITE, shadowOf(page.webView).getLastLoadedUrl());

        // A fix at 0, 0 is treated as no position and answered with the failure JSON instead of
        // coordinates.
        giveLocation(0, 0, "天津市");
        js(page).getUserLocation("", "", "page.onLocation");
        assertEquals("javascript:page.onLocation('{\"status\":\"0\",\"message\":\"调用失败\"}')", callback(page, "page.onLocation"));
    }

    // ------------------------------------------------------------------ 68 share picker

    @Test
    public void sharePickerSendsEachTypeAndHandlesTheWeiboAnswer() throws Exception {
        // Registering these packages lets the WXAPI and YXAPI entries send instead of reporting
        // the client missing.
        install(WXAPI.PACKAGE);
        install(YXAPI.PACKAGE);
        // Types 0 to 6 give seven entries, one per label below, in the same order.
        Intent open = sharePicker(ShareContent.getShareJsonByTypes(new int[]{0, 1, 2, 3, 4, 5, 6}, "津味轩酒楼", "", "地道津菜", SITE));
        String[] labels = {"信息", "邮件", "微博", "微信朋友", "微信朋友圈", "易信朋友", "易信朋友圈"};

        for (int type = 0; type < labels.length; type++) {
            // A fresh picker is built each round because every successful tap finishes the
            // activity.
            ActivityController<ShareActivity> picker = Robolectric.buildActivity(ShareActivity.class, open).setup();
            ShareActivity share = picker.get();
            assertEquals(labels[type], shareLabels(share).get(type));
            tapShare(share, type);
            Intent sent = shadowOf(share).getNextStartedActivity();
            switch (type) {
                case 0:
                    assertEquals("smsto:", sent.getDataString());
                    assertEquals("津味轩酒楼 地道津菜 " + SITE, sent.getStringExtra("sms_body"));
                    break;
                case 1:
                    assertEquals("mailto:", sent.getDataString());
                    assertEquals("津味轩酒楼", sent.getStringExtra(Intent.EXTRA_SUBJECT));
                    assertEquals("地道津菜", sent.getStringExtra(Intent.EXTRA_TEXT));
                    break;
                case 2:
                    assertEquals(WeiboShareAPI.ACTION_SHARE, sent.getAction());
                    assertEquals(SITE, sent.getStringExtra("url"));
                    // The Weibo entry stays open until the share response comes back through
                    // onNewIntent.
                    assertFalse(share.isFinishing());
                    // Error code 0 in the response means success and must show the success toast.
                    picker.newIntent(new Intent(WeiboShareAPI.ACTION_RESPONSE).putExtra(WeiboShareAPI.EXTRA_ERR_CODE, 0));
                    assertEquals("新浪分享成功!", ShadowToast.getTextOfLatestToast());
                    break;
                case 3:
                case 4:
                    assertEquals(WXAPI.ACTION_SEND, sent.getAction());
                    assertEquals(type == 3 ? WXAPI.SCENE_SESSION : WXAPI.SCENE_TIMELINE, sent.getIntExtra("scene", -1));
                    assertEquals(SITE, sent.getStringExtra("url"));
                    // A thumbnail file is written for both WXAPI scenes and must not be empty.
                    assertTrue(new File(sent.getStringExtra("thumbPath")).length() > 0);
                    break;
                default:
                    assertEquals(YXAPI.ACTION_SEND, sent.getAction());
                    // Types 5 and 6 map to the YXAPI session and timeline scenes, the same split
                    // as 3 and 4.
                    assertEquals(type == 5 ? YXAPI.SCENE_SESSION : YXAPI.SCENE_TIMELINE, sent.getIntExtra("scene", -1));
                    assertEquals("地道津菜", sent.getStringExtra("text"));
            }
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void sharePickerErrors() throws Exception {
        JSONObject json = new JSONObject(ShareContent.getShareJsonByTypes(new int[]{1, 2, 3}, "t", "", "c", SITE));
        // Adding unknown type 7 to the list makes the picker report a failed share setup on
        // opening, while known types still appear in order.
        json.put("shareTypes", "1,2,3,7");
        Intent open = sharePicker(json.toString());
        ActivityController<ShareActivity> picker = Robolectric.buildActivity(ShareActivity.class, open).setup();
        ShareActivity share = picker.get();
        assertEquals("获取分享失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Positions follow the list 1, 2, 3, 7, so position 3 is the unknown type and gives the
        // data error.
        tapShare(share, 3);
        assertEquals("数据错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        tapShare(share, 2);
        assertEquals("您未安装微信哦", ShadowToast.getTextOfLatestToast());
        // From here Robolectric refuses intents no activity resolves, so the Weibo and mail
        // entries must report their clients missing.
        shadowOf(app).checkActivities(true);
        tapShare(share, 1);
        assertEquals("您未安装新浪微博哦", ShadowToast.getTextOfLatestToast());
        tapShare(share, 0);
        assertEquals("未检测到邮件客户端", ShadowToast.getTextOfLatestToast());
        // None of the refused taps may have started an activity.
        assertNull(shadowOf(share).getNextStartedActivity());

        // Each row is an error code, an error message and the toast expected; code 2 gives the
        // auth text only for "auth faild", otherwise the general failure text.
        String[][] answers = {{"1", "", "取消新浪分享!"}, {"2", "auth faild", "新浪认证失败，请稍后再试!"}, {"2", "busy", "新浪分享失败!"}};
        for (String[] a : answers) {
            picker.newIntent(new Intent(WeiboShareAPI.ACTION_RESPONSE)
                    .putExtra(WeiboShareAPI.EXTRA_ERR_CODE, Integer.parseInt(a[0])).putExtra(WeiboShareAPI.EXTRA_ERR_MSG, a[1]));
            assertEquals(a[2], ShadowToast.getTextOfLatestToast());
        }
    }

    // ------------------------------------------------------------------ helpers

    private UMessage push(String msgid, int builderId, String title) throws Exception {
        // The app's own fields travel as a JSON string inside the custom field; go_custom hands
        // the tap to the app's handler instead of a default action.
        JSONObject custom = new JSONObject().put("msgid", msgid).put("msgtitle", title).put("msgcontent", "内容" + msgid)
                .put("msgtype", "wap").put("msgurl", SITE).put("msgendtime", "2030-12-31");
        // msg_id gets a u prefix, so it differs from the app-level msgid the box stores and
        // matches on.
        JSONObject msg = new JSONObject().put("msg_id", "u" + msgid).put("builder_id", builderId).put("title", title)
                .put("text", "内容" + msgid).put("after_open", "go_custom").put("custom", custom.toString());
        // Returns the delivered message so a test can tap its notification later.
        return PushAgent.getInstance(app).deliverMessage(msg.toString());
    }

    private List<Notification> notifications() {
        // Every notification posted so far, read from the shadow NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private MainActivity moreTab() {
        // Launches MainActivity and switches to the More tab.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdmore);
        return main;
    }

    /** Taps the More grid cell with this label. */
    private static void tapMore(MainActivity main, String label) {
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid_life);
        for (int i = 0; i < grid.getCount(); i++) {
            if (label.equals(grid.getItemAtPosition(i))) {
                // The child view at i is used, which matches position i only while the grid is at
                // its top.
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no More cell " + label);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView rowTitle(AbsListView list, int position) {
        // Child index stands for adapter position, which holds only while the list is scrolled to
        // its top.
        return (TextView) list.getChildAt(position).findViewById(R.id.title_tv);
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    /**
     * Gathers visible TextView texts joined by '|', descending only into visible groups, so text
     * under a hidden parent is skipped.
     */
    private static String screenTexts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(screenTexts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Drags the row at position leftwards by more than its back view, as a finger would, and lets go. */
    private static View slideLeft(AbsListView list, int position) {
        View row = list.getChildAt(position);
        // The touch goes through the vertical middle of the row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        // Starts 20 px from the right edge, moves 40 px, then 200 px in all, and lifts at that
        // same point.
        float[] xs = {x, x - 40, x - 200, x - 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // Event times step 20 ms apart from a down time of 0, so the gesture spans 60 ms; each
            // event is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(0, i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling lets the row finish any posted scroll before its offset is read.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private int cached(String prefix) {
        // LIKE with a trailing % counts rows whose key starts with prefix; a % or _ inside prefix
        // would also act as a wildcard.
        return DataSupport.where("key like ?", prefix + "%").find(CacheData.class).size();
    }

    private WebActivity openPage() {
        // An AboutActivity hosts the start so the page can be followed out of its started-activity
        // queue.
        AboutActivity host = launch(AboutActivity.class);
        WebActivity.startActivity(host, SITE);
        return (WebActivity) follow(host);
    }

    private static JSInterface js(WebActivity page) {
        // The bridge object the page registered under the name JSInterface, called directly as
        // page scripts would.
        return (JSInterface) shadowOf(page.webView).getJavascriptInterface("JSInterface");
    }

    /** Waits for the page to be handed a call of this JavaScript function and returns the javascript: URL. */
    private static String callback(final WebActivity page, final String function) {
        // String.valueOf turns a null last URL into "null", so the wait does not throw before the
        // first load; a later call to the same function also matches.
        waitFor("callback " + function, () -> String.valueOf(shadowOf(page.webView).getLastLoadedUrl())
                .startsWith("javascript:" + function + "("));
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    private Intent sharePicker(String json) {
        AboutActivity host = launch(AboutActivity.class);
        // The intent is captured rather than launched so each test can build ShareActivity with
        // its own controller and send it new intents.
        ShareActivity.startActivity(host, json, false);
        return shadowOf(host).getNextStartedActivity();
    }

    private static List<String> shareLabels(ShareActivity share) {
        AbsListView grid = (AbsListView) share.findViewById(com.garvinex.tjyp.sharemodule.R.id.shareGridView);
        List<String> labels = new ArrayList<String>();
        // Only created children are read, so labels for cells not yet laid out would be missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(text(grid.getChildAt(i), com.garvinex.tjyp.sharemodule.R.id.tv));
        }
        return labels;
    }

    private static void tapShare(ShareActivity share, int position) {
        AbsListView grid = (AbsListView) share.findViewById(com.garvinex.tjyp.sharemodule.R.id.shareGridView);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String packageName) {
        // A PackageInfo carrying only the package name, enough for the package manager to report
        // it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
