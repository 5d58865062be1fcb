/*
 * Exercises the management screens a logged-in company reaches from its dashboard: products,
 * pictures, news, jobs, messages, flow statistics, the QR code with sharing, and the password
 * change. Tests log in through the real form, open screens by tapping, and pass each child
 * screen's result back to its parent with returnTo, since the shadow does not deliver it. Rows are
 * checked as flattened text from texts, and server state through item and names over the arrays
 * the stub server keeps for company ID. Image steps answer the gallery, camera and crop requests
 * through the activity shadow. MediaStoreHost is registered under the media authority, so the
 * camera path gets a content uri for its output.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.tjyp.client.activity.*;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.sharemodule.ShareActivity;
import com.garvinex.tjyp.sharemodule.model.JsonShareItem;
import com.garvinex.tjyp.sharemodule.model.ShareContent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/**
 * Jobs 50-57: a company logged in on the "my" tab manages its products, pictures, news, jobs and
 * messages, reads its flow, shows and shares its 2D code and changes its password.
 */
@Config(shadows = AppTestCase.FileImageDecoder.class)
public class CompanyManagementJobsTest extends AppTestCase {

    /**
     * The company whose server arrays item, names and the count checks read; it is the one the
     * login as "jinweixuan" yields.
     */
    static final long ID = 10001;

    /** The host has its storage mounted and a media store that the camera hand-over goes through. */
    @Before
    public void host() {
        // Mounted storage keeps the camera choice from being refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered before each test, so calls the app makes to MediaStore.AUTHORITY reach
        // MediaStoreHost, whose static field scanned then records the path it was given.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void productsAddEditDelete() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity list = open(main, R.id.companyProductsLY);
        // list() waits until the three seeded products are shown.
        ListView lv = list(list, 3);

        // The same title control serves twice: the first tap enters edit mode and the second, in
        // edit mode, opens the add editor.
        click(list, R.id.title_right_tv); // 编辑
        click(list, R.id.title_right_tv); // 添加
        Activity editor = follow(list);
        type(editor, R.id.productNameET, "狗不理包子");
        type(editor, R.id.productDetailET, "十八个褶的传统包子。");
        pickFromGallery(editor, R.id.productIV);
        click(editor, R.id.submitTV);
        // returnTo hands the editor's result back to the list, which then reloads its rows.
        returnTo(list, editor);
        waitFor("added row", () -> rows(lv) == 4);
        // The new product appears as row 0, ahead of the seeded ones.
        assertTrue(texts(row(lv, 0)).contains("狗不理包子 | 十八个褶的传统包子。 |  审核中"));
        JsonObject added = item("products", "productname", "狗不理包子");
        // A non-empty body from the image server shows that the upload itself went through, not
        // just the record.
        assertTrue(served(added.get("image").getAsString()) > 0);

        // Leaving edit mode makes a row tap open the editor instead of toggling a selection.
        click(list, R.id.operationCacel);
        row(lv, 1).findViewById(R.id.productLY).performClick(); // 罾蹦鲤鱼
        editor = follow(list);
        assertEquals("罾蹦鲤鱼", text(editor, R.id.productNameET));
        type(editor, R.id.productNameET, "罾蹦鲤鱼(大份)");
        click(editor, R.id.submitTV);
        returnTo(list, editor);
        shows("罾蹦鲤鱼(大份) | 天津传统名菜，外焦里嫩，酸甜适口。 | 发布成功", () -> texts(row(lv, 1)));
        // An edit that picks no new image keeps the stored image url.
        assertTrue(item("products", "productname", "罾蹦鲤鱼(大份)").get("image").getAsString().endsWith("/product_1.png"));

        click(list, R.id.title_right_tv); // 编辑
        // In edit mode, tapping the row's select layout marks it for the delete below.
        row(lv, 0).findViewById(R.id.produceSelectLY).performClick();
        click(list, R.id.operationDelete);
        waitFor("deleted row", () -> rows(lv) == 3);
        assertEquals(null, item("products", "productname", "狗不理包子"));
        // The server's array order after the delete.
        assertEquals("[罾蹦鲤鱼(大份), 八珍豆腐, 煎饼果子套餐]", names("products", "productname").toString());
    }

    @Test
    public void picturesAddDelete() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity gallery = open(main, R.id.companyPicturesLY);
        // The gallery lists two albums; its first row is the one opened.
        ListView albums = list(gallery, 2);
        assertTrue(texts(row(albums, 0)).startsWith("店面环境"));
        row(albums, 0).findViewById(R.id.galleryItemMoreTV).performClick();
        Activity pictures = follow(gallery);
        ListView lv = list(pictures, 1);
        // The counter reads two pictures before anything is added.
        assertEquals("照片(2)张", text(pictures, R.id.picturesSize));

        click(pictures, R.id.title_right_tv); // 编辑
        click(pictures, R.id.title_right_tv); // 添加
        Activity editor = follow(pictures);
        type(editor, R.id.pictureNameET, "宴会厅");
        type(editor, R.id.pictureDetailET, "可摆三十桌");
        // The photo goes through the camera path, unlike the product test's gallery path.
        takePhoto(editor, R.id.picturetIV);
        click(editor, R.id.submitTV);
        returnTo(pictures, editor);
        shows("照片(3)张", () -> text(pictures, R.id.picturesSize));
        JsonObject added = item("pictures", "medianame", "宴会厅");
        // The new picture joins the same category, by cateid, as an existing picture of the album.
        assertEquals(item("pictures", "medianame", "大堂").get("cateid"), added.get("cateid"));
        assertTrue(served(added.get("filepath").getAsString()) > 0);

        click(pictures, R.id.title_right_tv); // 编辑
        // A row holds up to three picture cells; the second and third are selected here.
        View cells = row(lv, 0);
        cells.findViewById(R.id.viewTwo).performClick(); // 大堂
        cells.findViewById(R.id.viewThree).performClick(); // 包间
        click(pictures, R.id.operationDelete);
        shows("照片(1)张", () -> text(pictures, R.id.picturesSize));
        assertEquals("[宴会厅, 罾蹦鲤鱼, 八珍豆腐]", names("pictures", "medianame").toString());

        click(pictures, R.id.title_right_tv); // 编辑
        click(pictures, R.id.allSelect);
        // After select-all the row is bound again into the same view object, so visibility changes
        // there are seen on cells.
        lv.getAdapter().getView(0, cells, lv); // the list binds its row again in the recycled view
        // With one picture left, the second cell is hidden.
        assertEquals(View.GONE, cells.findViewById(R.id.viewTwo).getVisibility());
        // Select-all had checked the remaining picture; tapping it clears the selection, so delete
        // is refused with a toast.
        cells.findViewById(R.id.viewOne).performClick(); // 宴会厅 unchecked again
        click(pictures, R.id.operationDelete);
        assertEquals("无内容选中", toast());
        click(pictures, R.id.operationCacel);
        pictures.onBackPressed();
        returnTo(gallery, pictures);
        // Back on the gallery, the first album must show a single top image, which means it
        // reloaded after the deletes.
        waitFor("album reloaded", () -> rows(albums) == 2
                && ((ViewGroup) row(albums, 0).findViewById(R.id.galleryItemTopImagesLY)).getChildCount() == 1);
    }

    @Test
    public void newsAddEditDelete() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity news = open(main, R.id.companyNewsLY);
        ListView lv = list(news, 2);

        click(news, R.id.title_right_tv); // 编辑
        click(news, R.id.title_right_tv); // 添加
        Activity editor = follow(news);
        type(editor, R.id.newsNameET, "中秋月饼礼盒上市");
        type(editor, R.id.newsDetailET, "五仁、豆沙两种口味，欢迎预订。");
        click(editor, R.id.submitTV);
        returnTo(news, editor);
        // The confirmation toast is read after returnTo, and no toast is shown between the two.
        assertEquals("新闻添加成功,等待审核", toast());
        shows("中秋月饼礼盒上市", () -> texts(row(lv, 0)));
        assertEquals("五仁、豆沙两种口味，欢迎预订。", item("news", "title", "中秋月饼礼盒上市").get("content").getAsString());

        click(news, R.id.operationCacel);
        // Row 1 is an existing news item, whose title the editor shows.
        row(lv, 1).findViewById(R.id.newLY).performClick();
        editor = follow(news);
        assertEquals("津味轩河西店开业", text(editor, R.id.newsNameET));
        type(editor, R.id.newsNameET, "河西店盛大开业");
        click(editor, R.id.submitTV);
        returnTo(news, editor);
        shows("河西店盛大开业", () -> texts(row(lv, 1)));
        // Editing the title keeps the stored content.
        assertTrue(item("news", "title", "河西店盛大开业").get("content").getAsString().startsWith("河西店已于本月开业"));

        click(news, R.id.title_right_tv); // 编辑
        row(lv, 0).findViewById(R.id.newSelectLY).performClick();
        click(news, R.id.operationDelete);
        waitFor("deleted row", () -> rows(lv) == 2);
        assertEquals("[河西店盛大开业, 端午节宴席预订开始]", names("news", "title").toString());
    }

    @Test
    public void jobsAddEditDelete() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity jobs = gridEntry(main, "招聘信息");
        ListView lv = list(jobs, 2);

        click(jobs, R.id.title_right_tv); // 编辑
        click(jobs, R.id.title_right_tv); // 添加
        Activity editor = follow(jobs);
        type(editor, R.id.et_name, "面点师傅");
        type(editor, R.id.et_number, "3");
        type(editor, R.id.et_years, "2年以上");
        type(editor, R.id.et_edu, "不限");
        type(editor, R.id.et_job_desc, "会做包子、花卷。");
        click(editor, R.id.et_job_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is the twelfth month; the row below shows it as
        // 12.
        date.updateDate(2026, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, so the field is filled before submit.
        shadowOf(Looper.getMainLooper()).idle();
        click(editor, R.id.submitTV);
        returnTo(jobs, editor);
        shows("面点师傅 |  审核中  | 职位要求：会做包子、花卷。 | 地点：天津 年限:2年以上 | 截止日期：2026-12-31", () -> texts(row(lv, 0)));
        JsonObject added = item("jobs", "name", "面点师傅");
        assertEquals(3, added.get("number").getAsInt());
        assertEquals("会做包子、花卷。", added.get("describe").getAsString());

        // Row 1 is an existing job.
        row(lv, 1).findViewById(R.id.job_ll).performClick(); // 热菜厨师
        editor = follow(jobs);
        assertEquals("2", text(editor, R.id.et_number));
        type(editor, R.id.et_number, "4");
        pickCity(editor, "苏州");
        click(editor, R.id.submitTV);
        returnTo(jobs, editor);
        // The wait is on the server, because the row count does not change on an edit.
        waitFor("saved", () -> item("jobs", "name", "热菜厨师").get("number").getAsInt() == 4);
        assertEquals("苏州", item("jobs", "name", "热菜厨师").get("city").getAsString());
        // The edit adds no row.
        assertEquals(3, rows(lv));

        click(jobs, R.id.title_right_tv); // 编辑
        row(lv, 0).findViewById(R.id.produceSelectLY).performClick();
        click(jobs, R.id.operationDelete);
        waitFor("deleted row", () -> rows(lv) == 2);
        assertEquals("[热菜厨师, 服务员]", names("jobs", "name").toString());
    }

    @Test
    public void aNewJobRefusedOnceGoesOutWithTheCityPickedAfter() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity jobs = gridEntry(main, "招聘信息");
        list(jobs, 2);
        click(jobs, R.id.title_right_tv); // 编辑
        click(jobs, R.id.title_right_tv); // 添加
        Activity editor = follow(jobs);
        type(editor, R.id.et_name, "面点师傅");
        type(editor, R.id.et_number, "3");
        type(editor, R.id.et_edu, "不限");
        type(editor, R.id.et_job_desc, "会做包子、花卷。");
        // Leaving the years empty is refused locally, before any request.
        click(editor, R.id.submitTV);
        assertEquals("工作年限不能为空", toast());

        // The city is picked only after the refusal, so the request that goes out must carry it.
        pickCity(editor, "苏州");
        type(editor, R.id.et_years, "2年以上");
        click(editor, R.id.submitTV);
        returnTo(jobs, editor);
        JsonObject added = item("jobs", "name", "面点师傅");
        assertEquals("苏州", added.get("city").getAsString());
        assertEquals(320500, added.get("cityid").getAsInt()); // the picker hands back the city's line
    }

    @Test
    public void messagesReplyCheckDelete() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity messages = open(main, R.id.messageLY);
        ListView lv = list(messages, 3);

        // Row 1 holds a visitor's question.
        Activity detail = openRow(messages, lv, 1);
        assertEquals("周末需要提前订位吗？", text(detail, R.id.messageContent));
        type(detail, R.id.replyNewContentET, "周末请提前一天订位。");
        click(detail, R.id.replyTV);
        returnTo(messages, detail);
        // The reply shows up in the list row once the detail screen returns.
        shows("[商家回复]:周末请提前一天订位。", () -> texts(row(lv, 1)));
        assertEquals("周末请提前一天订位。", item("messages", "senderuaname", "游客").get("replycontent").getAsString());

        detail = openRow(messages, lv, 2);
        // The check control is visible for this row's message.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.checkTV).getVisibility());
        click(detail, R.id.checkTV);
        returnTo(messages, detail);
        assertEquals("留言已审核", toast());
        assertEquals(2, item("messages", "senderuaname", "路人甲").get("state").getAsInt()); // now public

        // Deleting from the detail screen returns to the list, which reloads and shows two rows.
        detail = openRow(messages, lv, 0);
        click(detail, R.id.deleteTV);
        returnTo(messages, detail);
        waitFor("deleted row", () -> rows(lv) == 2);
        assertEquals("[游客, 路人甲]", names("messages", "senderuaname").toString());
    }

    @Test
    public void aRefusedMessageDeleteKeepsTheScreenAndTheRow() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity messages = open(main, R.id.messageLY);
        ListView lv = list(messages, 3);
        Activity detail = openRow(messages, lv, 0);
        // After the reset the delete is answered with a session refusal.
        Servers.reset(); // the server forgets the session
        click(detail, R.id.deleteTV);
        waitFor("the refusal", () -> "登录已失效,请重新登录".equals(toast()));
        assertFalse(detail.isFinishing());
        // The detail screen stays open with no result set, so the list is not told to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        assertEquals(3, rows(lv));
        assertEquals(3, names("messages", "senderuaname").size());
    }

    @Test
    public void flowStatistics() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        // A one-element array lets the callback lambda set a flag, since lambdas may only capture
        // effectively final locals.
        final boolean[] counted = new boolean[1]; // a visitor's view of the public page (site visit, engine "android")
        // The visit is counted through the API directly, with the arguments the existing comment
        // describes, before the flow screen is opened.
        TJYPApi.getInstance().updateCompanyFlowCount(ID, 3, 0, r -> counted[0] = true, e -> { });
        waitFor("visit counted", () -> counted[0]);
        Activity flow = open(main, R.id.viewCountLY);
        // The total rises from the seeded 65 to 66, and today's count shows the one new visit.
        shows("66", () -> text(flow, R.id.totalFlow));
        assertEquals("1", text(flow, R.id.todayFlow));
        // Engine and keyword lists are flattened row by row into name and count pairs.
        assertEquals("百度 | 12 | android | 1", texts(flow.findViewById(R.id.enginelist)));
        assertEquals("津菜 | 6", texts(flow.findViewById(R.id.keywordlist)));
    }

    @Test
    public void qrCodeAndShare() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        MyCompanyECodeActivity ecode = (MyCompanyECodeActivity) gridEntry(main, "二维码");
        assertEquals("津味轩酒楼", text(ecode, R.id.companyName));
        // The QR image is read back as a bitmap and decoded, so the test checks the content rather
        // than the pixels.
        Bitmap code = ((BitmapDrawable) ((ImageView) ecode.findViewById(R.id.ecodeIV)).getDrawable()).getBitmap();
        String site = "http://core.portal.example/site/10001";
        assertEquals(site, decode(code));

        click(ecode, R.id.title_right_tv); // 分享
        Activity share = follow(ecode);
        assertTrue(share instanceof ShareActivity);
        // The share screen is told that an image is shared.
        assertTrue(share.getIntent().getBooleanExtra("isImage", false));
        // The share settings travel as one string extra, which ShareContent parses.
        ShareContent content = new ShareContent(share.getIntent().getStringExtra("shareTypeContent"));
        assertEquals("2,3,4,5,6", content.getShareTypes("shareTypes"));
        JsonShareItem weibo = content.getShareContent("sina");
        assertEquals(site, weibo.getShareUrl());
        // The image file written for the share must decode to the same site url.
        assertEquals(site, decode(BitmapFactory.decodeFile(weibo.getImagePath())));
        // The share grid offers five entries, one for each type in the list above.
        assertEquals(5, ((AdapterView<?>) share.findViewById(R.id.shareGridView)).getAdapter().getCount());
    }

    @Test
    public void changePassword() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity change = open(main, R.id.companyChPasswordTV);
        type(change, R.id.oPasswordET, "654321");
        type(change, R.id.nPasswordET, "jwx2024");
        type(change, R.id.cPasswordET, "jwx2024");
        click(change, R.id.btOk);
        // String.valueOf turns a null toast into "null", so contains does not throw while the wait
        // polls.
        shows("原密码错误", () -> String.valueOf(toast()));
        assertFalse(change.isFinishing());

        type(change, R.id.oPasswordET, "123456");
        click(change, R.id.btOk);
        waitFor("changed", change::isFinishing);
        assertEquals("密码修改成功", toast());
        // The cached login is updated with the new password.
        assertTrue(CacheManager.queryCache("loginAccount").contains("\"companyPassword\":\"jwx2024\""));

        click(main, R.id.companyLogoutTV);
        // Logging out brings back the login form; the wait ends when its button exists.
        waitFor("login form", () -> main.findViewById(R.id.btLogin) != null);
        type(main, R.id.edPassword, "123456");
        click(main, R.id.btLogin);
        // The old password is now refused by the server.
        shows("账号或密码错误", () -> String.valueOf(toast()));
        type(main, R.id.edPassword, "jwx2024");
        click(main, R.id.btLogin);
        // The lambda returns an empty string while the dashboard is absent, so the wait keeps
        // polling instead of throwing.
        shows("津味轩酒楼", () -> main.findViewById(R.id.companyName) == null ? "" : text(main, R.id.companyName));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void editorsRefuseBadInputBeforeSending() throws Exception {
        login("jinweixuan", "123456");
        // Editors are launched directly on the logged-in session, not through their lists.
        Activity product = launch(MyCompanyProductEditActivity.class);
        click(product, R.id.submitTV);
        assertEquals("产品名称不能为空", toast());
        type(product, R.id.productNameET, "麻花");
        type(product, R.id.productDetailET, "十八街麻花");
        click(product, R.id.submitTV);
        assertEquals("产品图片不能为空", toast());

        Activity picture = launch(MyCompanyPictureEditActivity.class);
        type(picture, R.id.pictureNameET, "一二三四五六七八九十一二三四五六七八九十一");
        type(picture, R.id.pictureDetailET, "详情");
        click(picture, R.id.submitTV);
        // The name is 21 characters against the 20 limit.
        assertEquals("图片名称长度不能大于20个字符", toast());
        type(picture, R.id.pictureNameET, "大门");
        click(picture, R.id.submitTV);
        assertEquals("图片图片不能为空", toast());

        Activity news = launch(MyCompanyNewEditActivity.class);
        type(news, R.id.newsNameET, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        type(news, R.id.newsDetailET, "内容");
        click(news, R.id.submitTV);
        // The title is 31 characters against the 30 limit.
        assertEquals("新闻标题长度不能大于30个字符", toast());

        Activity job = launch(MyCompanyJobEditActivity.class);
        type(job, R.id.et_name, "厨师");
        type(job, R.id.et_number, "两");
        click(job, R.id.submitTV);
        assertEquals("招聘人数只能为整数", toast());
        type(job, R.id.et_number, "10000");
        click(job, R.id.submitTV);
        // 10000 is refused, so the highest count the editor accepts is 9999.
        assertEquals("招聘人数只能低于10000人", toast());

        Activity password = launch(MyCompanyChangePasswordActivity.class);
        type(password, R.id.oPasswordET, "123456");
        type(password, R.id.nPasswordET, "12345");
        type(password, R.id.cPasswordET, "12345");
        click(password, R.id.btOk);
        // The length check runs before the confirmation check, and the five-character new password
        // fails it.
        assertEquals("密码长度应为6-12个字符", toast());
        type(password, R.id.cPasswordET, "123457");
        type(password, R.id.nPasswordET, "123456");
        click(password, R.id.btOk);
        // The new and confirmed passwords differ only in their last character.
        assertEquals("新密码输入不一致", toast());

        Activity products = launch(MyCompanyProductsActivity.class);
        list(products, 3);
        click(products, R.id.title_right_tv); // 编辑
        click(products, R.id.operationDelete);
        assertEquals("无内容选中", toast());

        // The short settle gives any request that did go out time to land before the counts are
        // read.
        settle(300);
        JsonObject c = Servers.companyData(ID);
        // The seeded counts are unchanged: three products, two news and two jobs.
        assertEquals("[3, 2, 2]", "[" + c.getAsJsonArray("products").size() + ", " + c.getAsJsonArray("news").size()
                + ", " + c.getAsJsonArray("jobs").size() + "]");
        assertEquals(4, c.getAsJsonArray("pictures").size());
        // Every refused editor stays open.
        for (Activity a : new Activity[] {product, picture, news, job, password}) {
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity messages = open(main, R.id.messageLY);
        Activity detail = openRow(messages, list(messages, 3), 1);
        click(detail, R.id.replyTV);
        // The expected text comes from the emptycontent string resource rather than a literal.
        assertEquals(detail.getString(R.string.emptycontent), toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void managementScreensNeedACompanyLogin() {
        Class<?>[] screens = {MyCompanyProductsActivity.class, MyCompanyProductEditActivity.class, MyCompanyGalleryActivity.class,
            MyCompanyPicturesActivity.class, MyCompanyPictureEditActivity.class, MyCompanyNewsActivity.class,
            MyCompanyNewEditActivity.class, MyCompanyJobsActivity.class, MyCompanyJobEditActivity.class,
            MyCompanyMessagesActivity.class, MyCompanyMessageDetailActivity.class, MyCompanyECodeActivity.class,
            MyCompanyChangePasswordActivity.class};
        for (Class<?> type : screens) {
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity a = launch((Class<? extends Activity>) type);
            assertTrue(type.getSimpleName(), a.isFinishing());
            assertEquals(type.getSimpleName(), "登陆异常", toast());
        }
    }

    @Test
    public void serverRefusalIsShownWhenTheSessionIsGone() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity products = open(main, R.id.companyProductsLY);
        ListView lv = list(products, 3);
        Activity news = open(main, R.id.companyNewsLY);
        list(news, 2);
        // The server restart also clears the seeded data's session, so both the products delete
        // and the news add below get session refusals.
        Servers.reset(); // the server restarted: the login's session is gone

        click(products, R.id.title_right_tv); // 编辑
        row(lv, 2).findViewById(R.id.produceSelectLY).performClick();
        click(products, R.id.operationDelete);
        shows("登录已失效,请重新登录", () -> String.valueOf(toast()));
        // A refused delete keeps the row.
        assertEquals(3, rows(lv));

        ShadowToast.reset();
        click(news, R.id.title_right_tv); // 编辑
        click(news, R.id.title_right_tv); // 添加
        Activity editor = follow(news);
        type(editor, R.id.newsNameET, "新品上市");
        type(editor, R.id.newsDetailET, "内容");
        click(editor, R.id.submitTV);
        shows("登录已失效,请重新登录", () -> String.valueOf(toast()));
        assertFalse(editor.isFinishing());
        // A refused add leaves the news array at its seeded size.
        assertEquals(2, Servers.companyData(ID).getAsJsonArray("news").size());
    }

    @Test
    public void editWithANewImageReportsOnlyTheFailedUpload() throws Exception {
        MainActivity main = login("jinweixuan", "123456");
        Activity products = open(main, R.id.companyProductsLY);
        row(list(products, 3), 1).findViewById(R.id.productLY).performClick();
        Activity product = follow(products);
        pickFromGallery(product, R.id.productIV);
        // The picture editor gets an existing picture, converted by Gson from the server's JSON
        // into Json_Pictures under the PICTURE extra, so it opens on a stored entry.
        Activity picture = launch(MyCompanyPictureEditActivity.class, new Intent(app, MyCompanyPictureEditActivity.class).putExtra(
                MyCompanyPictureEditActivity.PICTURE, new Gson().fromJson(item("pictures", "medianame", "大堂"), Json_Pictures.class)));
        takePhoto(picture, R.id.picturetIV);
        Servers.stop(); // the network drops before the new images go up
        try {
            for (Activity editor : new Activity[] {product, picture}) {
                ShadowToast.reset();
                click(editor, R.id.submitTV);
                waitFor("the failure toast", () -> toast() != null);
                // The extra settle catches a second toast that might follow the first.
                settle(500);
                // Exactly one toast per editor; the local class name shows which editor failed.
                assertEquals(editor.getLocalClassName(), 1, ShadowToast.shownToastCount());
                assertFalse(editor.isFinishing());
            }
        } finally {
            Servers.start();
        }
    }

    // ------------------------------------------------------------------ the user's steps

    /** Picks a city from the job editor's city list and comes back to the editor. */
    private void pickCity(Activity editor, String city) {
        // The city list is opened from the editor's city field, and its result goes back to the
        // editor.
        Activity cities = open(editor, R.id.tv_city);
        ListView cityList = (ListView) cities.findViewById(R.id.cityListView);
        // The list loads asynchronously; the wait lasts until the wanted city is listed.
        waitFor("cities", () -> texts(cityList).contains(city));
        BrowseJobsTest.tapRow(cityList, city);
        returnTo(editor, cities);
    }

    /** Starts the app, opens the "my" tab and logs in with the company radio. */
    MainActivity login(String name, String password) {
        // This login reads views straight off the activity instead of searching fragments.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rdmyep);
        main.findViewById(R.id.rbCompanyType).performClick();
        type(main, R.id.etLoginName, name);
        type(main, R.id.edPassword, password);
        click(main, R.id.btLogin);
        // A non-empty company name marks the dashboard as bound.
        waitFor("dashboard", () -> main.findViewById(R.id.companyName) != null
                && text(main, R.id.companyName).length() > 0);
        return main;
    }

    static Activity open(Activity from, int id) {
        // click is followed by follow, which is relied on to return the screen the tap started.
        click(from, id);
        return follow(from);
    }

    /** Taps the dashboard grid entry with this label. */
    static Activity gridEntry(MainActivity main, String label) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.companyManageGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built from the adapter rather than read from laid-out children, so
            // entries that are not laid out can still be found.
            View cell = grid.getAdapter().getView(i, null, grid);
            // startsWith, because a cell's flattened text may include more after the label.
            if (texts(cell).startsWith(label)) {
                grid.performItemClick(cell, i, i);
                return follow(main);
            }
        }
        throw new AssertionError("no grid entry " + label);
    }

    /** The screen's list once it holds n rows (the footer not counted). */
    static ListView list(Activity a, int n) {
        ListView lv = (ListView) a.findViewById(R.id.autoRefreshListView);
        // The wait needs the adapter set and exactly n rows, so a list that overshoots also times
        // out.
        waitFor(n + " rows", () -> lv.getAdapter() != null && rows(lv) == n);
        return lv;
    }

    static int rows(ListView lv) {
        // Footers are counted by the adapter; for example, 3 items and a footer give 4, and this
        // returns 3.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Taps row i of a list whose rows open a screen. */
    static Activity openRow(Activity a, ListView lv, int i) {
        lv.performItemClick(row(lv, i), i, i);
        return follow(a);
    }

    static View row(ListView lv, int i) {
        // Builds a fresh view each call, with no convertView. Its listeners work when tapped, but
        // it is not the on-screen row, and two calls give two objects.
        return lv.getAdapter().getView(i, null, lv);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    /**
     * Walks depth first, so text appears in layout order. A hidden view hides its whole subtree,
     * and EditText counts as a TextView, so typed text is included.
     */
    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Non-empty texts are joined with " | "; for example, visible "A", hidden "B" and
            // visible "C" give "A | C".
            b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Waits until actual() contains expected; else fails showing what is there. */
    static void shows(String expected, java.util.concurrent.Callable<String> actual) throws Exception {
        try {
            waitFor(expected, () -> actual.call().contains(expected));
        } catch (AssertionError e) {
            // The timeout is rethrown with what was actually shown and the last toast, so a server
            // refusal is visible in the failure.
            throw new AssertionError("expected <" + expected + "> in <" + actual.call() + ">, last toast " + toast());
        }
    }

    static String decode(Bitmap b) throws Exception {
        // The pixels are copied as ARGB ints, the form RGBLuminanceSource reads; decode throws if
        // no QR code is found.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the child screen to finish and hands its result to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        // The child must finish first, so its result code and data are final.
        waitFor("result of " + child.getClass().getSimpleName(), child::isFinishing);
        // The child's launch intent identifies which request of the parent is answered; the shadow
        // does not pass results on by itself.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs the work the parent posts from onActivityResult.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the image, picks the gallery in the dialog, and answers the host's picker (and crop). */
    static void pickFromGallery(Activity a, int imageId) throws Exception {
        chooseInDialog(a, imageId, 0);
        Intent chooser = asked(a);
        // The gallery request is a chooser wrapping the GET_CONTENT intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(
                Environment.getExternalStorageDirectory(), "DCIM/pick.png")))));
        crop(a, imageId);
    }

    /** Taps the image, picks the camera in the dialog, and answers the camera and the crop. */
    static void takePhoto(Activity a, int imageId) throws Exception {
        chooseInDialog(a, imageId, 1);
        Intent camera = asked(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must get MediaStoreHost.URI, which shows that the app turned its output file
        // into a content uri through the provider.
        assertEquals(MediaStoreHost.URI, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The PNG is written at the path the provider's call received.
        picture(new File(MediaStoreHost.scanned)); // the camera writes the media entry of the app's file
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop(a, imageId);
    }

    /** The intent the screen last started for a result (taken off both of the host's lists). */
    static Intent asked(Activity a) {
        // A request started for a result also appears in the plain started list; popping it there
        // keeps later reads of that list from seeing a stale entry.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void chooseInDialog(Activity a, int imageId, int item) {
        click(a, imageId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(item);
    }

    private static void crop(Activity a, int imageId) {
        ImageView shown = (ImageView) a.findViewById(imageId);
        // The current drawable is kept, so the wait can tell when a new one is set.
        Object before = shown.getDrawable();
        Intent crop = asked(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // RGB_565 has no alpha channel, so the 400 square is fully opaque.
        Bitmap cropped = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565); // an opaque photo
        cropped.eraseColor(Color.rgb(200, 60, 40));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor("cropped picture shown", () -> shown.getDrawable() != before);
    }

    /** A small real PNG at f, as a camera or gallery would hold it. */
    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 48; i++) {
            // Index i maps to column i % 64 and row i / 64; columns 0 to 31 are blue-grey and 32
            // to 63 yellow, so i = 100 falls at column 36 on row 1, in the yellow half.
            im.setRGB(i % 64, i / 64, i % 64 < 32 ? 0x3366cc : 0xffcc00);
        }
        ImageIO.write(im, "png", f);
        return f;
    }

    /**
     * The media store as a camera hand-over of an app targeting API 22 uses it: the file:// output
     * is scanned into a content uri, which is what the camera gets.
     */
    public static class MediaStoreHost extends ContentProvider {
        static final Uri URI = Uri.parse("content://media/external/images/media/1");
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the path the app passed, so takePhoto can write the photo there, and answers
            // with the fixed content uri under EXTRA_STREAM.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, URI);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg; query, insert, delete and update do nothing.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ what the server holds

    static JsonObject item(String kind, String key, String value) {
        for (JsonElement e : Servers.companyData(ID).getAsJsonArray(kind)) {
            // Objects lacking the key are skipped; the first match in array order is returned, and
            // null if none matches.
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<String> names(String kind, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Servers.companyData(ID).getAsJsonArray(kind)) {
            // Keeps the server's array order; an object without the key throws.
            out.add(e.getAsJsonObject().get(key).getAsString());
        }
        return out;
    }

    /** Bytes the public image server gives for an image url of the app's form. */
    static int served(String url) throws Exception {
        // The url's {0} placeholder is filled with 3 before fetching; readAllBytes needs Java 9 or
        // later, and a failed fetch throws instead of returning zero.
        try (InputStream in = new URL(url.replace("{0}", "3")).openStream()) {
            return in.readAllBytes().length;
        }
    }
}
