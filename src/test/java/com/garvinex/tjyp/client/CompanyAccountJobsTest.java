/*
 * Drives the company side of the app end to end under Robolectric, against the stub server in
 * stubserver.Servers. Each test builds MainActivity, switches to the "my" tab with the company
 * radio and logs in, then works the dashboard and the screens its grid opens. The helpers share
 * the mainController field, which loginForm sets, so loginForm, login, dashboard and openGrid must
 * run in that order before a test touches the grid. Outcomes are checked on the views, on the
 * latest toast and on the record the stub server holds for company 10001. Picture tests write real
 * PNG files and hand them back as gallery, camera or crop results through the activity shadow.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.garvinex.tjyp.client.activity.AMapActivity;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.MainActivity;
import com.garvinex.tjyp.client.activity.MyCompanyBusinessScopeActivity;
import com.garvinex.tjyp.client.activity.MyCompanyImageActivity;
import com.garvinex.tjyp.client.activity.MyCompanyInfoEditActivity;
import com.garvinex.tjyp.client.activity.MyCompanyIntroductionActivity;
import com.garvinex.tjyp.client.fragment.MyCompanyFragment;
import com.garvinex.tjyp.client.fragment.main.LoginFragment;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.manager.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.Servers;

/** Jobs 42-49: the company account, its dashboard and the company's own data. */
@Config(shadows = AppTestCase.FileImageDecoder.class)
public class CompanyAccountJobsTest extends AppTestCase {

    /**
     * Set by loginForm and read by login, openGrid and the tests that pause, save or destroy the
     * main screen. Each loginForm call replaces it, so a second login in one test drops the
     * earlier controller.
     */
    private ActivityController<MainActivity> mainController;

    // ------------------------------------------------------------------ helpers

    /** Opens the "my" tab of a new main screen and picks the company radio; returns the login form. */
    private View loginForm() {
        // setup() runs create, start and resume, so the tab click lands on a laid-out screen.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        click(mainController.get(), R.id.rdmyep);
        // The form is found by fragment type through every nested fragment manager rather than by
        // view id, so it does not matter which container hosts the login fragment.
        View form = fragment(mainController.get(), LoginFragment.class).getView();
        // The company radio is chosen before the fields are filled, so the login goes against
        // company accounts.
        form.findViewById(R.id.rbCompanyType).performClick();
        return form;
    }

    /** Types name and password into the company login form and taps login. */
    private MainActivity login(String name, String password) {
        View form = loginForm();
        ((EditText) form.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) form.findViewById(R.id.edPassword)).setText(password);
        form.findViewById(R.id.btLogin).performClick();
        // Returns without waiting for the server's answer; each caller waits for the toast or the
        // dashboard it expects.
        return mainController.get();
    }

    /** Logs in as the seeded company 10001 and waits until its dashboard has its counts. */
    private View dashboard() {
        final MainActivity main = login("jinweixuan", "123456");
        // The fragment alone is not enough for tests that read the numbers; the seeded view count
        // reaching 65 is taken as the sign that the company data has been bound.
        waitFor("the dashboard", () -> dashboardOf(main) != null
                && "65".equals(text(dashboardOf(main), R.id.viewCountNumberTV)));
        return dashboardOf(main);
    }

    /**
     * Null while no MyCompanyFragment is added, which is how the refusal tests show that no
     * dashboard appeared.
     */
    private static View dashboardOf(FragmentActivity main) {
        Fragment f = fragment(main, MyCompanyFragment.class);
        return f == null ? null : f.getView();
    }

    /** The first fragment of that type in the activity, searched through child managers. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // The unchecked cast holds because find only returns fragments that pass type.isInstance.
        return (T) find(a.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first search in list order: a fragment that matches is returned before its children
     * are searched, and fragments that are not added are neither matched nor descended into. A
     * null entry fails isInstance and is skipped by the guard on the recursion.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return f;
            }
            Fragment inner = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        // Null when nothing matches at any depth.
        return null;
    }

    /** Taps the dashboard's grid entry of that label and starts the screen it asks for. */
    private Activity openGrid(View dashboard, String label) {
        GridView grid = (GridView) dashboard.findViewById(R.id.companyManageGridView);
        // Only cells that exist as laid-out children are searched, so a label that is not on
        // screen ends in the AssertionError below.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(text(cell, R.id.companyManageItemTV))) {
                // The position is passed as both position and id.
                grid.performItemClick(cell, i, i);
                // The grid sits inside the main activity's fragment, so the started screen is
                // looked up on the main activity rather than on the dashboard view.
                return follow(mainController.get());
            }
        }
        throw new AssertionError("no grid entry " + label);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * is absent; the Activity overload below behaves the same.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Null until some toast is shown after the last ShadowToast.reset, which is what save and the
     * waits poll for.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps save and waits for the server's answer, toasted by the screen. */
    private static void save(Activity a) {
        // The reset comes before the click, so a toast left from an earlier step cannot satisfy
        // the wait.
        ShadowToast.reset();
        click(a, R.id.title_right_tv);
        // Any toast ends the wait, success or refusal alike; callers assert on its text
        // afterwards.
        waitFor("the save answer", () -> toast() != null);
    }

    /** A field of company 10001 as the server now holds it. */
    private static String stored(String field) {
        // Reads the live record, so a refused save shows up as the field still holding its old
        // value.
        return Servers.companyData(10001).get(field).getAsString();
    }

    /** A picture of one colour, as the host's camera or gallery would hand over. */
    private static Bitmap picture(int color, int size) {
        // A size of 600 gives a 600 by 600 square of one colour, so any pixel sampled after the
        // app scales or compresses it still carries that colour.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static void write(Bitmap b, File file) throws Exception {
        // The parent is created first, because FileOutputStream fails on a missing directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality argument is ignored for that format.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Each channel must lie within 23 of the wanted value. For example, rgb(190,35,30) is near
     * rgb(200,20,30), with differences 10, 15 and 0, while rgb(255,0,0) is not, because its red
     * differs by 55.
     */
    private static boolean near(int color, int want) {
        return Math.abs(Color.red(color) - Color.red(want)) < 24 && Math.abs(Color.green(color) - Color.green(want)) < 24
                && Math.abs(Color.blue(color) - Color.blue(want)) < 24;
    }

    private static int middle(ImageView v) {
        // Assumes a BitmapDrawable; any other drawable throws ClassCastException, which is why the
        // logo test first waits for one.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Samples the centre pixel, for example (300, 300) of a 600 square, away from any border
        // the view might add.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    // ------------------------------------------------------------------ 42 company login

    @Test
    public void companyLogin_wrongPasswordRefused_rightOneShowsDashboard() {
        // This password passes the local length check, so it reaches the server and the test has
        // to wait for the answer.
        MainActivity main = login("jinweixuan", "654321");
        waitFor("the refusal", () -> toast() != null);
        assertEquals("账号或密码错误", toast());
        assertNull(dashboardOf(main));
        // A refused login leaves no account stored in the application.
        assertNull(app.getJsonAccount());

        // The retry reuses the same form instead of a new main screen, so it also shows that the
        // form stays usable after a refusal.
        View form = fragment(main, LoginFragment.class).getView();
        ((EditText) form.findViewById(R.id.edPassword)).setText("123456");
        form.findViewById(R.id.btLogin).performClick();
        waitFor("the dashboard", () -> dashboardOf(main) != null);
        assertEquals("津味轩酒楼", text(dashboardOf(main), R.id.companyName));
        // Both the account and the company object must carry the id once login completes.
        assertEquals(10001, app.getJsonAccount().getCompanyid());
        assertEquals(10001, app.getJsonCompany().getCompanyid());
        // The login is cached as JSON under "loginAccount"; only the login name field is checked,
        // by substring.
        assertTrue(CacheManager.queryCache("loginAccount").contains("\"companyLoginname\":\"jinweixuan\""));
    }

    @Test
    public void loginChecksInputBeforeAsking() {
        // Each case fails a local check: an empty name, a five-character password, and a
        // 32-character name against the 30 limit. Each row holds name, password and the expected
        // toast.
        String[][] cases = {{"", "123456", "请输入用户名/密码"},
                {"jinweixuan", "12345", "密码长度应为6-12个字符"},
                {"jinweixuan-jinweixuan-jinweixuan", "123456", "用户名长度不能大于30个字符"}};
        for (String[] c : cases) {
            MainActivity main = login(c[0], c[1]);
            // The toast is read straight after the click with no wait, so these refusals must
            // happen before any request is sent.
            assertEquals(c[2], toast());
            assertNull(dashboardOf(main));
        }
    }

    // ------------------------------------------------------------------ 43 hotline dialogs

    @Test
    public void registerAndForgottenPasswordGiveTheHotline() {
        View form = loginForm();
        MainActivity main = mainController.get();
        String hotline = main.getString(R.string.about_telephone);

        // The title's right text on the login form opens the registration dialog.
        form.findViewById(R.id.title_right_tv).performClick();
        // Idling the main looper runs the posted work, so the dialog is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("企业注册", shadowOf(dialog).getTitle().toString());
        assertEquals("企业账户注册请拨打" + hotline, shadowOf(dialog).getMessage().toString());
        // Each call pops one earlier started intent, so the loop empties the list and the next
        // intent read is the one the dialog button starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue; // what was started before
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts ACTION_DIAL with a tel: uri built from the hotline string
        // resource.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hotline, dial.getDataString());

        form.findViewById(R.id.tvForgetPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The forgotten-password link shows a second dialog with the same hotline; the latest
        // dialog is read again.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("忘记密码", shadowOf(dialog).getTitle().toString());
        assertEquals("企业账户忘记密码请拨打" + hotline, shadowOf(dialog).getMessage().toString());
    }

    // ------------------------------------------------------------------ 44 dashboard

    @Test
    public void dashboardShowsCompanyCountsAndFlow() {
        View d = dashboard();
        assertEquals("津味轩酒楼", text(d, R.id.companyName));
        assertEquals("http://core.portal.example/site/10001", text(d, R.id.netAddress));
        // The message, product, news and picture counts come from the seeded record of company
        // 10001.
        assertEquals("3", text(d, R.id.messageNumberTV));
        assertEquals("3", text(d, R.id.companyProductsTV));
        assertEquals("2", text(d, R.id.companyNewsTV));
        assertEquals("4", text(d, R.id.companyPicturesTV));
        assertEquals(View.VISIBLE, d.findViewById(R.id.levelAuthenticateIV).getVisibility());
        // The star row has five children.
        assertEquals(5, ((android.view.ViewGroup) d.findViewById(R.id.starLY)).getChildCount());
        // The grid has eight entries, counted as laid-out children.
        assertEquals(8, ((GridView) d.findViewById(R.id.companyManageGridView)).getChildCount());

        Activity preview = openGrid(d, "企业预览");
        assertTrue(preview instanceof CompanyActivity);
        // The preview opens the public company screen, which loads on its own; the wait ends once
        // it shows the company name.
        waitFor("the public page", () -> "津味轩酒楼".equals(text(preview, R.id.nameTV)));
    }

    @Test
    public void dashboardRefreshShowsTheServerRefusal() {
        View d = dashboard();
        // After the reset the refresh request is answered with a session refusal.
        Servers.reset(); // the session is gone
        ShadowToast.reset();
        d.findViewById(R.id.refreshTV).performClick();
        waitFor("the refusal", () -> toast() != null);
        assertEquals("登录已失效,请重新登录", toast());
        // The refusal leaves the data the dashboard already showed in place.
        assertEquals("津味轩酒楼", text(d, R.id.companyName));
    }

    @Test
    public void dashboardRefreshFailingAfterLeavingStillSaysWhy() {
        View d = dashboard();
        // With the server stopped the refresh fails at the network level; the finally block
        // restarts the server for the tests that follow.
        Servers.stop();
        try {
            d.findViewById(R.id.refreshTV).performClick();
            // The main screen is destroyed before the failure arrives, so the toast must still
            // appear after the screen is gone.
            mainController.pause().stop().destroy();
            waitFor("the failure", () -> "网络异常".equals(toast()));
        } finally {
            Servers.start();
        }
    }

    @Test
    public void autoLoginFailingAfterLeavingTheRestoredDashboardEndsQuietly() {
        dashboard();
        Bundle saved = new Bundle();
        // Saving the state bundle lets the rebuilt main screen come back on the dashboard it
        // showed, which starts the automatic login.
        mainController.pause().saveInstanceState(saved).stop().destroy();
        app.setJsonAccount(null); // Android ended the app; it comes back offline
        app.setJson_newCompany(null);
        Servers.stop();
        try {
            // Stopping the request queue holds the automatic login's request until after the
            // restored screen is destroyed, so the failure is handled against a dead screen. The
            // test passes if nothing throws while settle lets the callbacks run.
            RequestManager.getRequestQueue().stop(); // a slow network: nothing answers yet
            Robolectric.buildActivity(MainActivity.class).setup(saved).pause().stop().destroy();
            RequestManager.getRequestQueue().start();
            settle(1000);
        } finally {
            Servers.start();
        }
    }

    @Test
    public void companyScreensNeedACompanyLogin() {
        // Each screen is created with no company logged in.
        for (Class<? extends Activity> type : Arrays.asList(MyCompanyInfoEditActivity.class,
                MyCompanyBusinessScopeActivity.class, MyCompanyIntroductionActivity.class, MyCompanyImageActivity.class)) {
            ShadowToast.reset();
            Activity a = Robolectric.buildActivity(type).create().get();
            // The class name in the message shows which screen failed.
            assertEquals(type.getSimpleName(), "登陆异常", toast());
            assertTrue(type.getSimpleName(), a.isFinishing());
        }
    }

    // ------------------------------------------------------------------ 45-47 company data

    @Test
    public void editCompanyInfo_malformedPhoneRefused() {
        Activity edit = openGrid(dashboard(), "企业资料");
        // The editor opens filled from the stored record.
        assertEquals("022-23300001", text(edit, R.id.et_ep_tele));
        assertEquals("津味轩酒楼", text(edit, R.id.et_ep_name));

        // Letters in the telephone are refused with a toast, and the stored telephone keeps its
        // value.
        type(edit, R.id.et_ep_tele, "022-2330abcd");
        save(edit);
        assertEquals("企业电话格式错误", toast());
        assertEquals("022-23300001", stored("telephone"));

        type(edit, R.id.et_ep_tele, "022-58881234");
        type(edit, R.id.et_contact, "赵经理");
        type(edit, R.id.et_mobile, "13912345678");
        type(edit, R.id.et_mail, "hello@jinweixuan.example");
        save(edit);
        assertEquals("企业信息已保存", toast());
        // A successful save finishes the editor.
        assertTrue(edit.isFinishing());
        assertEquals("022-58881234", stored("telephone"));
        assertEquals("赵经理", stored("contactpeople"));
        assertEquals("13912345678", stored("mobilephone"));
        assertEquals("hello@jinweixuan.example", stored("email"));
    }

    @Test
    public void infoOfACompanyWithoutEmailShowsItEmptyAndSavesANewTelephone() {
        // A second seeded company, 10005, whose record has no email.
        MainActivity main = login("gusu", "888888");
        // The wait is on grid cells rather than the view count, because dashboard() waits for the
        // count of company 10001.
        waitFor("the dashboard", () -> dashboardOf(main) != null
                && ((GridView) dashboardOf(main).findViewById(R.id.companyManageGridView)).getChildCount() > 0);
        Activity edit = openGrid(dashboardOf(main), "企业资料");
        assertEquals("", text(edit, R.id.et_mail));
        type(edit, R.id.et_ep_tele, "0512-65200099");
        save(edit);
        assertEquals("企业信息已保存", toast());
        assertEquals("0512-65200099", Servers.companyData(10005).get("telephone").getAsString());
    }

    @Test
    public void infoEditRefusesEachMalformedField() {
        Activity edit = openGrid(dashboard(), "企业资料");
        // Each row holds a field id name, a bad value and the expected toast; the contact value is
        // 21 characters against the 20 limit.
        String[][] cases = {{"et_contact", "一二三四五六七八九十一二三四五六七八九十一", "称呼不能超过20个字符"},
                {"et_tele", "12-34", "联系电话格式错误"}, {"et_mobile", "1234567", "手机号码格式错误"},
                {"et_mail", "hello.example", "电子邮件格式错误"}};
        for (String[] c : cases) {
            // The old text is kept so that it can be restored after the case, and the next case
            // then fails only on its own field.
            String before = text(edit, id(c[0]));
            type(edit, id(c[0]), c[1]);
            ShadowToast.reset();
            click(edit, R.id.title_right_tv);
            // The toast is read right after the click with no wait, so each of these refusals
            // comes from a check made before sending.
            assertEquals(c[2], toast());
            type(edit, id(c[0]), before);
        }
        assertFalse(edit.isFinishing());
        // No refused save reached the server: the seeded contact is unchanged.
        assertEquals("张经理", stored("contactpeople"));
    }

    /**
     * Turns a field name such as "et_tele" into its R.id value by reflection; an unknown name
     * surfaces as a RuntimeException wrapping the lookup failure.
     */
    private static int id(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void editBusinessScope() {
        Activity edit = openGrid(dashboard(), "主营产品");
        // The scope editor opens filled with the stored product text.
        assertEquals("津菜、宴席、外卖", text(edit, R.id.scopeET));
        type(edit, R.id.scopeET, "津菜、宴席、外卖、早点");
        save(edit);
        assertEquals("企业信息已保存", toast());
        assertTrue(edit.isFinishing());
        assertEquals("津菜、宴席、外卖、早点", stored("product"));
    }

    @Test
    public void editIntroduction() {
        Activity edit = openGrid(dashboard(), "企业介绍");
        // The introduction editor shows the stored info field as it is.
        assertEquals(stored("info"), text(edit, R.id.introductionET));
        type(edit, R.id.introductionET, "津味轩酒楼，地道津菜，欢迎预订。");
        save(edit);
        assertEquals("企业信息已保存", toast());
        assertTrue(edit.isFinishing());
        assertEquals("津味轩酒楼，地道津菜，欢迎预订。", stored("info"));
    }

    @Test
    public void scopeAndIntroductionRefuseEmptyAndTooLongText() {
        View d = dashboard();
        // Each row holds a grid label, the text field, a length one over the limit (501 against
        // 500, 1001 against 1000) and the expected toast.
        Object[][] cases = {{"主营产品", R.id.scopeET, 501, "长度不能大于500个字符"},
                {"企业介绍", R.id.introductionET, 1001, "长度不能大于1000个字符"}};
        for (Object[] c : cases) {
            Activity edit = openGrid(d, (String) c[0]);
            // One repeated character gives a string of exactly that many chars.
            char[] longText = new char[(Integer) c[2]];
            Arrays.fill(longText, '菜');
            // Every editor is tried with the empty text first, then with the overlong one.
            for (String text : new String[]{"", new String(longText)}) {
                type(edit, (Integer) c[1], text);
                ShadowToast.reset();
                click(edit, R.id.title_right_tv);
                assertEquals(text.isEmpty() ? "内容不能为空" : (String) c[3], toast());
            }
            assertFalse(edit.isFinishing());
        }
        // Only the product field is checked to confirm that nothing was stored.
        assertEquals("津菜、宴席、外卖", stored("product"));
    }

    // ------------------------------------------------------------------ 48 logo

    /** Taps the logo's edit, picks "from the album" or "camera" and returns the request the app made. */
    private static IntentForResult pick(Activity edit, int which) {
        // Drains earlier requests, so the one read after the dialog choice belongs to this pick.
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            continue; // what was started before
        }
        click(edit, R.id.editTV);
        // Item 0 is the album and item 1 the camera, as pick's comment states.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        // The latest toast is put in the message, so a refused pick, such as one with no storage,
        // shows why.
        assertTrue("nothing asked of the host; " + toast(), asked != null);
        return asked;
    }

    /** Waits for the picked picture to be saved, taps save and waits for the upload's answer. */
    private static void upload(Activity edit) {
        // The save control becoming visible is the sign that the picked picture has been stored.
        waitFor("the picture saved", () -> edit.findViewById(R.id.title_right_tv).getVisibility() == View.VISIBLE);
        save(edit);
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void changeLogoFromTheGallery_newLogoShown() throws Exception {
        View d = dashboard();
        // The wait ensures that middle() can cast the drawable.
        waitFor("the old logo", () -> ((ImageView) d.findViewById(R.id.companyLogo)).getDrawable() instanceof BitmapDrawable);
        int red = Color.rgb(200, 20, 30);
        // The old logo must not already be near red, or the final check would prove nothing.
        assertFalse(near(middle((ImageView) d.findViewById(R.id.companyLogo)), red));
        String oldLogo = stored("logo");

        Activity edit = openGrid(d, "企业形象");
        IntentForResult asked = pick(edit, 0);
        // The request is a chooser that wraps the GET_CONTENT intent as EXTRA_INTENT.
        Intent wanted = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
        assertEquals("image/*", wanted.getType());
        File chosen = new File(edit.getExternalFilesDir(null), "chosen.png");
        write(picture(red, 600), chosen);
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        upload(edit);

        assertNotEquals(oldLogo, stored("logo"));
        // After the upload the application's cached logo equals the stored one.
        assertEquals(app.getMyCompanyLogo(), stored("logo"));
        // Pausing and resuming the main screen makes the dashboard show the logo again; the wait
        // then checks that its centre has turned red.
        mainController.pause().resume();
        waitFor("the new logo", () -> near(middle((ImageView) d.findViewById(R.id.companyLogo)), red));
    }

    @Test
    public void changeLogoFromTheCamera_croppedPictureUploaded() throws Exception {
        Activity edit = openGrid(dashboard(), "企业形象");
        String oldLogo = stored("logo");
        // With storage removed, the camera choice is refused with a toast and no request is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(edit, R.id.editTV);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("SD卡不可用", toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentForResult asked = pick(edit, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The camera is told to write to the EXTRA_OUTPUT uri, so the test writes the blue picture
        // at that path and answers RESULT_OK with no data.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(picture(Color.BLUE, 800), new File(output.getPath()));
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, null);

        // Next the app asks for a crop of the same uri.
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
        // The crop answers with a 400 square bitmap in the "data" extra.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE, 400)));
        upload(edit);
        assertNotEquals(oldLogo, stored("logo"));
        // The stored logo name ends in .jpg even though PNG files went in.
        assertTrue(stored("logo").endsWith(".jpg"));
    }

    @Test
    public void aPictureFromTheSdCardDoesNotBringBackTheEarlierPick() throws Exception {
        Activity edit = openGrid(dashboard(), "企业形象");
        IntentForResult asked = pick(edit, 0);
        File chosen = new File(edit.getExternalFilesDir(null), "chosen.png");
        write(picture(Color.RED, 600), chosen);
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The first pick is fully handled before the second one starts.
        waitFor("the picture saved", () -> edit.findViewById(R.id.title_right_tv).getVisibility() == View.VISIBLE);

        String docs = "com.android.externalstorage.documents"; // the host's storage picker
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = docs;
        // Registering a resolve info for the documents provider interface makes this authority
        // known to the package manager, so the app treats the uri below as a document uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        asked = pick(edit, 0);
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(docs, "1A2B-3C4D:DCIM/card.png")));
        // The card is not the primary volume, whose paths alone are worked out; the red pick must not come back as its picture.
        assertFalse(near(middle((ImageView) edit.findViewById(R.id.image)), Color.RED));
    }

    @Test
    public void aCameraPictureArrivesAfterTheScreenWasRecreated() throws Exception {
        // Used only to log in; the image screen is then built directly.
        dashboard();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MyCompanyImageActivity> edit = Robolectric.buildActivity(MyCompanyImageActivity.class).setup();
        IntentForResult asked = pick(edit.get(), 1);
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(picture(Color.BLUE, 800), new File(output.getPath()));
        edit.recreate(); // the system freed the screen while the camera was in front
        shadowOf(edit.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // After recreation, the crop request still points at the output uri chosen before, so that
        // uri has to outlive the recreated screen.
        assertEquals(output, shadowOf(edit.get()).getNextStartedActivityForResult().intent.getData());
    }

    // ------------------------------------------------------------------ 49 map position

    @Test
    public void setMapPositionByLongPressAndByLocation() {
        Activity map = openGrid(dashboard(), "企业地图");
        assertTrue(map instanceof AMapActivity);
        MapView view = (MapView) map.findViewById(R.id.mapView);
        // A touch down at (10, 10) comes before the long press, giving the map a screen position
        // to act on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.performLongClick();
        LatLng marker = view.getMap().getMapScreenMarkers().get(0).getPosition();
        // The marker must not be at this latitude, which shows that the long press moved it.
        assertNotEquals(39.118, marker.latitude, 1e-6);
        save(map);
        assertEquals("企业信息已保存", toast());
        // The latitude is stored under mapx and the longitude under mapy, both as the decimal
        // strings of the doubles.
        assertEquals(String.valueOf(marker.latitude), stored("mapx"));
        assertEquals(String.valueOf(marker.longitude), stored("mapy"));

        // giveLocation is called before the button, so the location request finds the fix it
        // supplies.
        giveLocation(39.2, 117.3, "天津");
        click(map, R.id.btn_location);
        // The wait compares the marker with exact double equality against 39.2.
        waitFor("the fix", () -> view.getMap().getMapScreenMarkers().get(0).getPosition().latitude == 39.2);
        save(map);
        assertEquals("39.2", stored("mapx"));
        assertEquals("117.3", stored("mapy"));
    }
}
