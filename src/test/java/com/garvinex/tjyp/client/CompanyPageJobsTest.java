/*
 * Drives the app's company page under Robolectric against a stub server, from the info sections
 * through links, dialer, map routes, product and album viewers, news, jobs, messages, sharing and
 * favourites. Most tests start a page through CompanyActivity.startActivity from a bare host
 * activity and wait for the server data to show. They then click or tap through to the next screen
 * and check visible text or what the stub server stored. Screen text is read by walking the view
 * tree, and a tap on a text climbs to whatever handles clicks. Gestures are built from synthetic
 * MotionEvents, and the main looper is idled after each one so posted work runs before the
 * assertions.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.garvinex.tjyp.client.activity.AMapActivity;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.activity.LoginActivity;
import com.garvinex.tjyp.client.activity.MainActivity;
import com.garvinex.tjyp.client.activity.WebActivity;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Message;
import com.garvinex.tjyp.sharemodule.ShareActivity;
import com.android.volley.Response;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/** Jobs 15-27: a company page and everything reached from it. */
public class CompanyPageJobsTest extends AppTestCase {

    // ------------------------------------------------------------------ 15 open a company page

    @Test
    public void openCompanyPageShowsInfoSectionsAndRecordsVisit() {
        // A person logs in first so that the visit and the browsing history checked at the end of
        // the test belong to that person.
        logIn("13800000001", "123456");
        CompanyActivity page = open(10001);
        assertEquals("津味轩酒楼", text(page, R.id.nameTV));
        assertEquals(5, ((ViewGroup) page.findViewById(R.id.startLY)).getChildCount());
        assertEquals("http://core.portal.example/site/10001", text(page, R.id.websiteTV));
        assertEquals("天津和平区南京路100号", text(page, R.id.addressTV));
        assertEquals(View.VISIBLE, page.findViewById(R.id.phoneLY).getVisibility());
        // open() only waits for the name, so the sections that fill in afterwards are polled
        // rather than asserted at once.
        waitFor("section previews", () -> screen(page).contains("其它1家分店")
                && page.findViewById(R.id.messageLY).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.recruitmentLY).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.photoLY).getVisibility() == View.VISIBLE);
        // The screen is captured once after loading; collect() skips views that are not VISIBLE,
        // so text in a hidden section cannot match here.
        String s = screen(page);
        for (String shown : new String[]{"津味轩河西店开业", "端午节宴席预订开始", "罾蹦鲤鱼", "八珍豆腐", "热菜厨师",
                "菜品地道，服务很好！", "[商家回复]:感谢支持，欢迎再来！", "周末需要提前订位吗？"}) {
            assertTrue(shown, s.contains(shown));
        }
        // The check covers every visible text on the screen, so the message must be absent from
        // all sections, not just the message list.
        assertFalse("a message under review stays hidden", s.contains("停车位有点少。"));
        // The photo preview adapter holds four items for this seeded company.
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.photoRecyclerView)).getAdapter().getItemCount());
        // The visit is counted today (seeded visits: 65) and the total is shown.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // Daily hits are keyed by the yyyyMMdd form of today's date, so the key appears only after
        // the page reports its visit.
        waitFor("visit counted", () -> Servers.companyData(10001).getAsJsonObject("_").getAsJsonObject("hits").has(today));
        // Exactly one hit today shows that opening the page counted the visit once and not again
        // on reload.
        assertEquals(1, Servers.companyData(10001).getAsJsonObject("_").getAsJsonObject("hits").get(today).getAsInt());
        // The pattern accepts 65 or 66 because the total can be read before or after this visit is
        // added to the seeded 65.
        waitFor("flow total", () -> text(page, R.id.flowTV).matches("6[56]"));
        // The person's browsing history now holds the company.
        final List<Json_Company> history = new ArrayList<>();
        // The listener copies the result into a local list; the error listener is null, so a
        // failed request leaves the list empty and the wait below does not succeed.
        TJYPApi.getInstance().getMyHistoryCompany(0, 10, new Response.Listener<List<Json_Company>>() {
            @Override
            public void onResponse(List<Json_Company> list) {
                history.addAll(list);
            }
        }, null);
        waitFor("history", () -> !history.isEmpty());
        // The first history entry is the company just opened.
        assertEquals(10001, history.get(0).getCompanyid());
    }

    @Test
    public void unknownCompanyShowsTheServerMessage() {
        // A bare activity serves as the starting context; open() is not used because it waits for
        // a non-empty name, which never comes for an unknown id.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyActivity.startActivity(host, 99999L);
        CompanyActivity page = (CompanyActivity) follow(host);
        waitFor("failure toast", () -> "企业不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the name stays empty and the phone row stays hidden.
        assertEquals("", text(page, R.id.nameTV));
        assertEquals(View.GONE, page.findViewById(R.id.phoneLY).getVisibility());
    }

    // ------------------------------------------------------------------ 16 introduction and website

    @Test
    public void introductionAndWebsiteOpen() {
        CompanyActivity page = open(10001);
        // The page stays alive under the new screen, so the same page is clicked again for the
        // website after the introduction screen is read.
        click(page, R.id.introduceTV);
        Activity intro = follow(page);
        assertEquals("津味轩酒楼经营地道津菜二十年，可承办婚宴、寿宴和商务宴请。", text(intro, R.id.introduceTV));
        click(page, R.id.websiteTV);
        WebActivity web = (WebActivity) follow(page);
        // The WebActivity's webView field is read directly, and its shadow records the last URL it
        // loaded.
        assertEquals("http://core.portal.example/site/10001", shadowOf(web.webView).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ 17 call

    @Test
    public void phoneOpensTheDialerWithTheNumber() {
        CompanyActivity page = open(10003);
        click(page, R.id.phoneIV);
        // The shadow captures the dial intent without starting any dialer, so its action and tel:
        // URI can be checked.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:022-27600003", dial.getData().toString());
    }

    // ------------------------------------------------------------------ 18 map and route

    @Test
    public void mapShowsThePointAndPlansDriveBusAndWalkRoutes() {
        // A location is supplied before MainActivity starts so the app can fix a city, and the
        // page is opened from MainActivity so the map has a start point for routes.
        giveLocation(39.1256, 117.1909, "天津");
        MainActivity main = launch(MainActivity.class);
        waitFor("location city", () -> "天津".equals(app.getLocationCityName()));
        CompanyActivity.startActivity(main, 10001L);
        CompanyActivity page = (CompanyActivity) follow(main);
        waitFor("company info", () -> !text(page, R.id.nameTV).isEmpty());
        click(page, R.id.addressLY);
        AMapActivity map = (AMapActivity) follow(page);
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // Before any route is planned, the first marker on the map is the company's point.
        Marker point = mapView.getMap().getMapScreenMarkers().get(0);
        assertEquals(39.1180, point.getPosition().latitude, 1e-9);
        assertEquals(117.2010, point.getPosition().longitude, 1e-9);
        String[] modes = {"drive", "bus", "walk"};
        int[] buttons = {R.id.car_route, R.id.bus_route, R.id.walk_route};
        // Each mode is chosen in turn from the same map; the arrays are parallel, so index i pairs
        // a mode name with its button.
        for (int i = 0; i < 3; i++) {
            routeBy(map, buttons[i]);
            List<Marker> route = mapView.getMap().getMapScreenMarkers();
            // A planned route shows two markers: the user's fix (39.1256) first and the company
            // (39.1180) second.
            assertEquals(modes[i], 2, route.size());
            assertEquals(39.1256, route.get(0).getPosition().latitude, 1e-9);
            assertEquals(39.1180, route.get(1).getPosition().latitude, 1e-9);
            // The end marker's snippet starts with the mode name and a space, which tells the
            // three routes apart.
            assertTrue(route.get(1).getSnippet(), route.get(1).getSnippet().startsWith(modes[i] + " "));
        }
    }

    @Test
    public void mapByAddressTakesTheCompanysPointElseTheCityCentreElseNone() {
        // Company 10006 has an address but no point, so the map has to geocode, and it falls back
        // to its city's centre.
        CompanyActivity page = open(10006); // a VIP with an address and no point
        click(page, R.id.addressLY);
        assertEquals(31.299, geocoded((AMapActivity) follow(page)).latitude, 1e-9); // 苏州's centre
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no point given, the map looks up the "city,street" address; this one matches the
        // first company, so its point is used.
        AMapActivity.startActivity(host, null, "天津,南京路100号", false);
        assertEquals(117.2010, geocoded((AMapActivity) follow(host)).longitude, 1e-9); // 津味轩's point
        AMapActivity.startActivity(host, null, "北京,长安街1号", false);
        AMapActivity nowhere = (AMapActivity) follow(host);
        waitFor("no point", () -> "获取坐标失败".equals(ShadowToast.getTextOfLatestToast()));
        // For an address with no match, a toast appears and the first marker is left with a null
        // position.
        assertNull(((MapView) nowhere.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().get(0).getPosition());
    }

    /**
     * Geocoding finishes after the map opens, so this waits until the first marker gets a position
     * before returning it.
     */
    private static LatLng geocoded(AMapActivity map) {
        Marker point = ((MapView) map.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().get(0);
        waitFor("the geocoded point", () -> point.getPosition() != null);
        return point.getPosition();
    }

    @Test
    public void routeWaitsForAFixAndRefusesWithoutOne() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off, no fix can come, so a route request is refused outright.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AMapActivity map = openMap();
        routeBy(map, R.id.car_route);
        assertEquals("定位失败,无法规划路线", ShadowToast.getTextOfLatestToast());

        // With the provider back on but no location given yet, the map is still waiting for a fix
        // and asks the user to try later.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        map = openMap();
        routeBy(map, R.id.walk_route);
        assertEquals("等待定位完成,请稍后再试", ShadowToast.getTextOfLatestToast());
        giveLocation(39.1256, 117.1909, "天津");
        // Idling delivers the fix given just before, after which the same route button plans a
        // two-marker route.
        idle();
        routeBy(map, R.id.walk_route);
        assertEquals(2, ((MapView) map.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().size());
    }

    // ------------------------------------------------------------------ 19 products

    @Test
    public void productsListAndOpenInThePager() {
        CompanyActivity page = open(10001);
        click(page, R.id.productMoreTV);
        Activity products = follow(page);
        waitFor("products", () -> screen(products).contains("煎饼果子套餐"));
        assertTrue(screen(products).contains("罾蹦鲤鱼"));
        // The second product is tapped, so the pager opens at page 2 of 3.
        tap(products, "八珍豆腐");
        // The pager is built from the captured intent rather than followed, so its controller can
        // recreate it below.
        ActivityController<ImagePagerActivity> c = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(products).getNextStartedActivity()).setup();
        Activity pager = c.get();
        assertEquals("产品浏览", text(pager, R.id.title_center_title_tv));
        assertEquals("八珍豆腐", text(pager, R.id.titleTV));
        assertEquals("2", text(pager, R.id.pageCurrentTV));
        assertEquals("/3", text(pager, R.id.pageCountTV));
        // Back to the first product, then the screen turns: the labels stay on the page shown.
        swipe((ViewPager) pager.findViewById(R.id.pager), 0.1f, 0.8f);
        String first = text(pager, R.id.titleTV);
        assertEquals("1", text(pager, R.id.pageCurrentTV));
        // recreate() runs a configuration change; the pager must come back on page 0 with the same
        // title and counter.
        Activity turned = c.recreate().get();
        assertEquals(0, ((ViewPager) turned.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("1", text(turned, R.id.pageCurrentTV));
        assertEquals(first, text(turned, R.id.titleTV));
    }

    // ------------------------------------------------------------------ 20 gallery and album pictures

    @Test
    public void galleryAlbumsAndAnAlbumsPictures() {
        CompanyActivity page = open(10001);
        click(page, R.id.photoMoreTV);
        Activity gallery = follow(page);
        waitFor("albums", () -> screen(gallery).contains("招牌菜品"));
        assertTrue(screen(gallery).contains("店面环境"));
        assertTrue(screen(gallery).contains("大堂和包间"));
        // The first "更多" link on the screen belongs to the first album listed.
        tapNth(gallery, "更多", 0);
        Activity pictures = follow(gallery);
        // The counter label reflects the two pictures in that album before any rows are drawn.
        assertEquals("照片(2)张", text(pictures, R.id.picturesSize));
        waitFor("pictures", () -> pictureRow(pictures) != null);
        // pictureIVTwo is the second picture in the row, so the viewer opens on the second picture
        // of the album.
        pictureRow(pictures).findViewById(R.id.pictureIVTwo).performClick();
        Activity pager = follow(pictures);
        assertEquals("相册浏览", text(pager, R.id.title_center_title_tv));
        assertEquals("包间", text(pager, R.id.titleTV));
        assertEquals("十人包间", text(pager, R.id.contentTV));
    }

    // ------------------------------------------------------------------ 21 image viewer

    @Test
    public void imageViewerPagesTogglesTheCaptionAndZooms() {
        CompanyActivity page = open(10001);
        click(page, R.id.photoMoreTV);
        Activity gallery = follow(page);
        waitFor("albums", () -> screen(gallery).contains("店面环境"));
        tapNth(gallery, "更多", 0);
        Activity pictures = follow(gallery);
        waitFor("pictures", () -> pictureRow(pictures) != null);
        pictureRow(pictures).findViewById(R.id.pictureIVOne).performClick();
        Activity pager = follow(pictures);
        assertEquals("大堂", text(pager, R.id.titleTV));
        assertEquals("1", text(pager, R.id.pageCurrentTV));
        ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
        // The page's image is found by position because a ViewPager's children are not kept in
        // page order.
        ImageView image = pageImage(vp, 0);
        waitFor("picture loaded", () -> image.getDrawable() != null);
        // A swipe to the left turns to the second picture.
        swipe(vp, 0.8f, 0.1f);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2", text(pager, R.id.pageCurrentTV));
        assertEquals("包间", text(pager, R.id.titleTV));
        assertEquals("十人包间", text(pager, R.id.contentTV));
        // A tap hides the caption, another shows it again.
        ImageView second = pageImage(vp, 1);
        waitFor("second picture loaded", () -> second.getDrawable() != null);
        View caption = pager.findViewById(R.id.contentLY);
        // The tap goes to the second page's image, now the one on screen; a tap toggles the
        // caption between INVISIBLE and VISIBLE.
        tapView(second);
        assertEquals(View.INVISIBLE, caption.getVisibility());
        tapView(second);
        assertEquals(View.VISIBLE, caption.getVisibility());
        // Two fingers moving apart zoom the picture in.
        float before = scale(second);
        // pinch() spreads two fingers from 200 px to 600 px apart, a threefold spread, so a zoom
        // of more than twice the old scale is expected.
        pinch(second);
        assertTrue("zoomed from " + before + " to " + scale(second), scale(second) > before * 2);
    }

    // ------------------------------------------------------------------ 22 news

    @Test
    public void newsListAndDetail() {
        CompanyActivity page = open(10001);
        click(page, R.id.newsMoreTV);
        Activity news = follow(page);
        waitFor("news", () -> screen(news).contains("端午节宴席预订开始"));
        tap(news, "津味轩河西店开业");
        Activity detail = follow(news);
        waitFor("article", () -> !text(detail, R.id.newsTitleTV).isEmpty());
        assertEquals("津味轩河西店开业", text(detail, R.id.newsTitleTV));
        assertEquals("2024-05-01 10:00:00", text(detail, R.id.newsDate));
        // trim() drops whitespace the detail view puts around the body, leaving just the two
        // lines.
        assertEquals("河西店已于本月开业，开业期间全场九折。\n欢迎光临。", text(detail, R.id.newsContent).trim());
    }

    // ------------------------------------------------------------------ 23 jobs

    @Test
    public void jobListAndDetail() {
        CompanyActivity page = open(10001);
        click(page, R.id.recruitmentMoreTV);
        Activity jobs = follow(page);
        waitFor("jobs", () -> screen(jobs).contains("服务员"));
        assertTrue(screen(jobs).contains("热菜厨师"));
        tap(jobs, "服务员");
        Activity detail = follow(jobs);
        assertEquals("服务员", text(detail, R.id.jobNameTV));
        assertEquals("截止日期:2026-10-1", text(detail, R.id.jobDateTV));
        assertEquals("天津", text(detail, R.id.cityTV));
        assertEquals("不限", text(detail, R.id.yearTV));
        assertEquals("5", text(detail, R.id.numberTV));
        assertEquals("4000-5000", text(detail, R.id.salaryTV));
        assertEquals("初中", text(detail, R.id.officeTV));
        assertEquals("热情周到，能倒班。", text(detail, R.id.requirementTV));
    }

    @Test
    public void jobListRetriedAfterAFailureHidesTheNoDataView() {
        CompanyActivity page = open(10001);
        // The server is stopped before the list opens, so the first load fails and shows the
        // no-data view.
        Servers.stop();
        try {
            click(page, R.id.recruitmentMoreTV);
            Activity jobs = follow(page);
            waitFor("network failure", () -> jobs.findViewById(R.id.noDataLayout).isShown());
            Servers.start();
            // Clicking the no-data layout retries the load now that the server is running again.
            click(jobs, R.id.noDataLY);
            waitFor("jobs", () -> screen(jobs).contains("服务员"));
            assertFalse(jobs.findViewById(R.id.noDataLayout).isShown());
        } finally {
            // The server is restarted whatever happens so that later tests find it running even if
            // an assertion fails.
            Servers.start();
        }
    }

    // ------------------------------------------------------------------ 24 messages

    @Test
    public void messageListAndDetail() {
        CompanyActivity page = open(10001);
        click(page, R.id.messageMoreTV);
        Activity messages = follow(page);
        waitFor("messages", () -> screen(messages).contains("周末需要提前订位吗？"));
        assertFalse(screen(messages).contains("停车位有点少。"));
        tap(messages, "菜品地道，服务很好！");
        Activity detail = follow(messages);
        assertEquals("老食客", text(detail, R.id.messageUsername));
        assertEquals("2024-05-03 12:30:00", text(detail, R.id.messageDate));
        assertEquals("[商家回复]:感谢支持，欢迎再来！", text(detail, R.id.messageReplyTV));
    }

    // ------------------------------------------------------------------ 25 leave a message

    @Test
    public void leaveAMessageIsStoredAndShownAtTheTop() {
        Activity messages = openMessages();
        click(messages, R.id.title_right_tv);
        Activity leave = follow(messages);
        type(leave, R.id.nameET, "回头客");
        type(leave, R.id.messageET, "包间环境很好，下次还来。");
        // The counter shows typed length over the 500 limit: the message is 12 characters (6 +
        // comma + 4 + full stop), giving 12/500.
        assertEquals("12/500", text(leave, R.id.leftCountTV));
        click(leave, R.id.title_right_tv);
        waitFor("sent", leave::isFinishing);
        assertEquals("留言成功,等待商家审核", ShadowToast.getTextOfLatestToast());
        // A sent message is stored first in the company's message array, with a default score of
        // 5.
        JsonObject stored = Servers.companyData(10001).getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("包间环境很好，下次还来。", stored.get("content").getAsString());
        assertEquals("回头客", stored.get("senderuaname").getAsString());
        assertEquals(5, stored.get("score").getAsInt());
        // The list takes the sent message at its top.
        assertEquals(Activity.RESULT_OK, shadowOf(leave).getResultCode());
        // The result is passed to the list by hand, since the shadow only records what the leave
        // screen set; the list then puts the message at its top after idling.
        shadowOf(messages).receiveResult(leave.getIntent(), Activity.RESULT_OK, shadowOf(leave).getResultIntent());
        idle();
        Json_Message top = (Json_Message) ((ListView) messages.findViewById(R.id.autoRefreshListView)).getAdapter().getItem(0);
        assertEquals("包间环境很好，下次还来。", top.getContent());
    }

    @Test
    public void leaveMessageRefusesMissingOrLongNicknameAndEmptyContent() {
        Activity messages = openMessages();
        click(messages, R.id.title_right_tv);
        Activity leave = follow(messages);
        // Each row holds nickname, content and the expected toast: an empty nickname, a
        // 21-character nickname, and a 20-character nickname that is accepted but content of only
        // spaces, which counts as empty.
        String[][] cases = {{"", "有内容", "昵称不能为空"}, {"一二三四五六七八九十一二三四五六七八九十一", "有内容", "昵称不能超过20个字符"},
                {"一二三四五六七八九十一二三四五六七八九十", "  ", "留言内容不能为空"}};
        for (String[] c : cases) {
            type(leave, R.id.nameET, c[0]);
            type(leave, R.id.messageET, c[1]);
            click(leave, R.id.title_right_tv);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // settle gives any send that did slip through time to land before the store is checked.
        settle(300);
        assertFalse(leave.isFinishing());
        // The seeded company still has its three messages, so none of the refused attempts reached
        // the server.
        assertEquals(3, Servers.companyData(10001).getAsJsonArray("messages").size());
    }

    // ------------------------------------------------------------------ 26 share

    @Test
    public void shareOffersEveryTargetAndHandsItOn() {
        CompanyActivity page = open(10001);
        ImageView logo = (ImageView) page.findViewById(R.id.logoIV);
        int placeholder = page.getResources().getDrawable(R.drawable.yuanshi).getIntrinsicWidth();
        // The wait lasts until the logo no longer has the placeholder's width, so the share later
        // carries the real logo as its picture.
        waitFor("logo", () -> logo.getDrawable().getIntrinsicWidth() != placeholder);
        click(page, R.id.title_right_iv);
        Intent shareIntent = shadowOf(page).getNextStartedActivity();
        String content = "我在津门搜上发现了津味轩酒楼,快来看看吧,电话:022-23300001,网址:http://core.portal.example/site/10001";
        String[] names = {"信息", "邮件", "微博", "微信朋友", "微信朋友圈", "易信朋友", "易信朋友圈"};
        // The share intent is replayed into a fresh ShareActivity; every target below gets its own
        // instance because a tap may finish the picker.
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup();
        String cells = screen(c.get());
        for (String name : names) {
            assertTrue(name, cells.contains(name));
        }
        Intent sms = shareTo(c.get(), "信息");
        assertEquals("smsto:", sms.getData().toString());
        // The SMS body is the company name, a space, then the shared text; the mail keeps the name
        // as subject and the text alone as body.
        assertEquals("津味轩酒楼 " + content, sms.getStringExtra("sms_body"));
        Intent mail = shareTo(share(shareIntent), "邮件");
        assertEquals("mailto:", mail.getData().toString());
        assertEquals("津味轩酒楼", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(content, mail.getStringExtra(Intent.EXTRA_TEXT));
        // Weibo takes the share and answers the picker.
        c = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup();
        Intent weibo = shareTo(c.get(), "微博");
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals(content, weibo.getStringExtra("text"));
        // The picker is answered through onNewIntent with errCode 0, which it treats as success:
        // it shows a toast and finishes.
        c.newIntent(new Intent("com.sina.weibo.sdk.action.RESPONSE").putExtra("errCode", 0));
        assertEquals("新浪分享成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // WeChat and YiXin get the link card and the text once their apps are there.
        shareTo(share(shareIntent), "微信朋友圈");
        // Before any app is installed, the share is refused with a toast and nothing is handed on.
        assertEquals("您未安装微信哦", ShadowToast.getTextOfLatestToast());
        // install() only registers packages in the shadow package manager, which is enough for the
        // picker to find them.
        install("com.tencent.mm");
        install("im.yixin");
        Intent wx = shareTo(share(shareIntent), "微信朋友圈");
        // The first cell here sends scene 1 and the friends cell below scene 0, along with the
        // site link, name and a thumbnail file written from the logo.
        assertEquals(1, wx.getIntExtra("scene", -1));
        assertEquals("http://core.portal.example/site/10001", wx.getStringExtra("url"));
        assertEquals("津味轩酒楼", wx.getStringExtra("title"));
        assertTrue("the logo goes as the card's picture", new File(wx.getStringExtra("thumbPath")).length() > 0);
        Intent yx = shareTo(share(shareIntent), "易信朋友");
        assertEquals("im.yixin", yx.getPackage());
        assertEquals(0, yx.getIntExtra("scene", -1));
    }

    // ------------------------------------------------------------------ 27 favourite

    @Test
    public void favouriteAndUnfavouriteSurviveReopening() {
        logIn("13800000001", "123456");
        CompanyActivity page = open(10003);
        // heart() reads the resource id the heart's background was created from, so the two
        // drawables can be told apart.
        assertEquals(R.drawable.heart_not, heart(page));
        click(page, R.id.heartIV);
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.heart_already, heart(page));
        // Reopening the page reloads the state from the server, which shows the favourite was
        // stored and not just drawn.
        page = open(10003);
        assertEquals(R.drawable.heart_already, heart(page));
        click(page, R.id.heartIV);
        waitFor("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.heart_not, heart(page));
        assertEquals(R.drawable.heart_not, heart(open(10003)));
    }

    @Test
    public void favouriteNeedsALogin() {
        CompanyActivity page = open(10003);
        // Without a login the click is refused with a toast, and after a pause the heart still
        // shows not collected.
        click(page, R.id.heartIV);
        assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(R.drawable.heart_not, heart(page));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs a seeded person in on the login screen, as the user does. */
    private void logIn(String mobile, String password) {
        // The person radio button is checked before the fields are filled so the login is made as
        // a person account.
        LoginActivity login = launch(LoginActivity.class);
        ((RadioButton) login.findViewById(R.id.rdPersonType)).setChecked(true);
        type(login, R.id.etLoginName, mobile);
        type(login, R.id.edPassword, password);
        click(login, R.id.btLogin);
        // Login is done once the app holds a person account, which is what the favourite and
        // history calls rely on.
        waitFor("login", () -> app.getJsonAccountPerson() != null);
    }

    /** Opens the company page from a list row's start call and waits for its info. */
    private static CompanyActivity open(long companyid) {
        // A bare activity is enough to call startActivity; callers can rely on the returned page
        // having its company info shown.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyActivity.startActivity(host, companyid);
        CompanyActivity page = (CompanyActivity) follow(host);
        waitFor("company info", () -> !text(page, R.id.nameTV).isEmpty());
        return page;
    }

    private static Activity openMessages() {
        CompanyActivity page = open(10001);
        click(page, R.id.messageMoreTV);
        Activity messages = follow(page);
        // The wait ends once a known seeded message is on screen, so callers start from a loaded
        // list.
        waitFor("messages", () -> screen(messages).contains("周末需要提前订位吗？"));
        return messages;
    }

    private static AMapActivity openMap() {
        CompanyActivity page = open(10001);
        click(page, R.id.addressLY);
        AMapActivity map = (AMapActivity) follow(page);
        // Idling lets the map finish its start-up work before a route is requested.
        idle();
        return map;
    }

    private void routeBy(AMapActivity map, int button) {
        click(map, R.id.title_right_tv_second);
        // The second title button opens a popup of route choices; the mode button inside the
        // popup's content is then clicked directly.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue("the route choices show", pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
        idle();
    }

    private static ShareActivity share(Intent intent) {
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps the share cell with this name; returns what the picker handed on, if anything. */
    private static Intent shareTo(ShareActivity share, String name) {
        tap(share, name);
        return shadowOf(share).getNextStartedActivity();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package gets an ApplicationInfo as well as a name before it is registered with the
        // package manager.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static int heart(CompanyActivity page) {
        return shadowOf(page.findViewById(R.id.heartIV).getBackground()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so clicks and server replies posted there
        // take effect before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The texts the user sees on the screen, " | " between them. */
    private static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        // The decor view is the root, so texts from every part of the window are gathered in
        // layout order.
        collect(a.getWindow().getDecorView(), sb, null, null);
        return sb.toString();
    }

    /**
     * Walks the tree depth first, appending each visible TextView's text followed by " | ". When
     * want is null the equals test always fails, so found may be null for plain screen reads.
     */
    private static void collect(View v, StringBuilder sb, String want, List<View> found) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so a hidden parent
        // hides all its texts.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            sb.append(t).append(" | ");
            if (t.equals(want)) {
                found.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb, want, found);
            }
        }
    }

    private static void tap(Activity a, String shown) {
        tapNth(a, shown, 0);
    }

    /** Taps the n-th visible text: its nearest ancestor that takes clicks, or its list row. */
    private static void tapNth(Activity a, String shown, int n) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), new StringBuilder(), shown, found);
        // The n-th match is zero-based, so there must be more than n matches.
        assertTrue("no text " + shown, found.size() > n);
        View v = found.get(n);
        // Climbs from the text upward; the view's own click listener is checked before its parent,
        // so a clickable child inside a list row wins over the row.
        while (v != null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            // A view whose parent is an AdapterView is a list row, so the tap becomes an item
            // click at that row's position.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            // The climb stops at the view root, whose parent is not a View; v is then null and the
            // assertion below fails.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing takes a tap on " + shown, v);
        idle();
    }

    /**
     * Returns the first list row that holds a picture cell, or null while the list has no such
     * rows laid out.
     */
    private static View pictureRow(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.autoRefreshListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.pictureIVOne) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ImageView pageImage(ViewPager vp, int position) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);
            // Pages sit side by side at multiples of the pager's width, so left divided by width
            // gives the page: with a width of 1080, a left of 1080 rounds to page 1.
            if (Math.round((float) child.getLeft() / vp.getWidth()) == position) {
                return (ImageView) child.findViewById(R.id.image);
            }
        }
        // Fails when the page has no child laid out, as a page far from the current one may not
        // be.
        throw new AssertionError("no page " + position);
    }

    private static float scale(ImageView image) {
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        // MSCALE_X of the image matrix is the horizontal zoom now applied to the picture.
        return v[Matrix.MSCALE_X];
    }

    /** One finger dragged across the pager from fromX to toX (fractions of its width). */
    private static void swipe(ViewPager vp, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The drag runs along the vertical middle: with a width of 1000, from 0.8 to 0.1 it starts
        // at x 800 and ends at x 100.
        float y = vp.getHeight() / 2f, x0 = vp.getWidth() * fromX, x1 = vp.getWidth() * toX;
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Ten moves 10 ms apart spread the drag evenly, 70 px per step in that example, before the
        // lift at 110 ms.
        for (int i = 1; i <= 10; i++) {
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    private static void tapView(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the centre make a short tap.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Two fingers from 200 px apart to 600 px apart around the view's middle. */
    private static void pinch(View v) {
        long t = SystemClock.uptimeMillis();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        // The first finger goes down alone, then the second joins as pointer index 1, which is
        // shifted into the action's index bits.
        v.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, 100));
        v.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 100));
        // Each move widens the half-spread by 20 px, from 100 at the start to 300 after the tenth
        // move.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(fingers(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, 2, cx, cy, 100 + i * 20));
        }
        // The second finger lifts before the first, mirroring the order they went down.
        v.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 300));
        v.dispatchTouchEvent(fingers(t, t + 140, MotionEvent.ACTION_UP, 1, cx, cy, 300));
        idle();
    }

    /**
     * Builds an event with count fingers on a horizontal line through the centre, finger 0 half to
     * the left and finger 1 half to the right; with a count of 1 only the left finger exists.
     */
    private static MotionEvent fingers(long down, long at, int action, int count, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments give meta state 0, button state 0, precision 1 on both axes, then
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(down, at, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
