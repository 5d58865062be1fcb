/*
 * Drives the person account screens end to end under Robolectric: each test opens MainActivity or
 * a child screen, types into views by id and clicks. It then waits with waitFor until a server
 * round trip shows up in a view, a toast or the saved login. The field main holds the current
 * MainActivity, set by myTab or loginScreen, so the helpers that read the "my" tab need one of
 * those called first. nextStart clears the in-memory accounts on app but leaves the cache, so the
 * next myTab screen can only log in from the saved account. Some tests call TJYPApi directly to
 * change the server's state behind the UI, catching the answer in an AtomicReference that waitFor
 * polls.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.LoginActivity;
import com.garvinex.tjyp.client.activity.MainActivity;
import com.garvinex.tjyp.client.activity.MyHeartActivity;
import com.garvinex.tjyp.client.activity.MyHistoryActivity;
import com.garvinex.tjyp.client.activity.MyPersonChangePWDWithCodeActivity;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_PersonInfo;
import com.garvinex.tjyp.client.model.Json_Result;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Servers;

/** Jobs 31-41: the person account from the "my" tab (and the favourites and history of the More tab). */
public class PersonAccountJobsTest extends AppTestCase {

    /**
     * ME with PW is a person login the tests use without registering it first; NEW is the mobile
     * each registration test signs up with.
     */
    static final String ME = "13800000001", PW = "123456", NEW = "13700000009";

    /**
     * The MainActivity of the current test, replaced by each myTab or loginScreen call; my,
     * myClick and moreItem all read from it.
     */
    private MainActivity main;

    // ------------------------------------------------------------------ jobs

    @Test
    public void requestVerificationCode() {
        Activity reg = registerScreen();
        type(reg, R.id.name_editText, NEW);
        click(reg, R.id.bt_get_vericode);
        // Both halves must hold before the asserts run: a code has been issued for NEW and the tip
        // view is visible.
        waitFor("the code", () -> Servers.lastCode(NEW) != null && shown(reg, R.id.vericodeTip));
        assertEquals("我们已经给您的手机号" + NEW + "发送了一条验证码", text(reg, R.id.vericodeTip));
        // Once a code has been requested the get-code button is disabled, so it cannot be tapped
        // again straight away.
        assertFalse(reg.findViewById(R.id.bt_get_vericode).isEnabled());
    }

    @Test
    public void registerWithTheCode() {
        Activity reg = registerScreen();
        String code = requestCode(reg, NEW);
        fillRegister(reg, NEW, "pass99", "pass99", code);
        click(reg, R.id.register_button);
        // A successful registration finishes the register screen; waitForProfile then checks that
        // the "my" tab shows NEW, which means the app logged in with the new account.
        waitFor("registered", reg::isFinishing);
        waitForProfile(NEW);
        JsonLoginAccount saved = savedLogin();
        assertEquals(NEW, saved.getPersonLoginname());
        // 1 is the saved login type after a person login; logOutPersonAndCompany sees 0 after a
        // company session.
        assertEquals(1, saved.getDefaultLoginType());
        assertTrue(saved.isAutoLogin());
    }

    @Test
    public void personLoginFromTheMyTab() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        assertEquals("小王", text(main, R.id.person_nickname_et));
        assertNotNull(app.getJsonAccountPerson().getSession());
        assertEquals(ME, savedLogin().getPersonLoginname());
        assertTrue(savedLogin().isAutoLogin());
    }

    @Test
    public void autoLoginOnTheNextStart() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        // Only the in-memory sessions are dropped here, so the profile can come back only through
        // the auto-login built from the cached account.
        nextStart();
        myTab();
        waitForProfile(ME);
        assertEquals("小王", text(main, R.id.person_nickname_et));
    }

    @Test
    public void refusedAutoLoginAfterLeavingTheRestoredProfileEndsQuietly() {
        Activity reg = registerScreen();
        fillRegister(reg, NEW, "pass99", "pass99", requestCode(reg, NEW));
        click(reg, R.id.register_button);
        // Built directly rather than through launch, so the test holds the controller and can
        // drive pause, saveInstanceState and destroy itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        waitForProfile(NEW);
        Bundle saved = new Bundle();
        // The bundle saved here is the one the restored screen below starts from, as Android would
        // supply after ending the process.
        screen.pause().saveInstanceState(saved).stop().destroy();
        nextStart(); // Android ended the app, and the new account is gone from the server
        Servers.reset();
        // With the queue stopped, the auto-login request cannot be answered until the restored
        // screen has been set up and destroyed. Restarting the queue then delivers the refusal
        // with no live screen, and the test passes only if nothing throws during settle.
        RequestManager.getRequestQueue().stop(); // a slow network: nothing answers yet
        Robolectric.buildActivity(MainActivity.class).setup(saved).pause().stop().destroy();
        RequestManager.getRequestQueue().start();
        settle(1000);
    }

    @Test
    public void forgottenPassword() {
        Activity login = loginScreen();
        ((RadioButton) login.findViewById(R.id.rdPersonType)).setChecked(true);
        // The forgot-password link is clicked with the person type checked, which is the case this
        // job covers.
        click(login, R.id.tvForgetPassword);
        Activity forget = follow(login);
        type(forget, R.id.telET, ME);
        click(forget, R.id.getcodeTV);
        waitFor("the code", () -> Servers.lastCode(ME) != null && shown(forget, R.id.messageTip));
        type(forget, R.id.codeET, Servers.lastCode(ME));
        click(forget, R.id.btOk);
        // The reset screen is started only after the code has been checked, so the test polls for
        // a started activity instead of following at once.
        waitFor("the reset screen", () -> shadowOf(forget).peekNextStartedActivity() != null);
        Activity reset = follow(forget);
        assertTrue(reset instanceof MyPersonChangePWDWithCodeActivity);
        type(reset, R.id.nPasswordET, "fresh77");
        type(reset, R.id.cPasswordET, "fresh78");
        click(reset, R.id.btOk);
        // The mismatch toast is asserted right after the click with no wait, so this check has to
        // happen synchronously.
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.cPasswordET, "fresh77");
        click(reset, R.id.btOk);
        waitFor("reset", reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        myTab();
        // The old password must now be refused with the server's message and the new one accepted,
        // which shows the reset reached the server.
        loginAsPerson(ME, PW);
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        loginAsPerson(ME, "fresh77");
        waitForProfile(ME);
    }

    @Test
    public void profileViewAndRefresh() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        assertEquals("天津市和平区南京路1号", text(main, R.id.person_addr_et));
        assertEquals("小王", app.getJsonPersonInfo().getNickname());
        // Only the nickname and address are set. Sending them through TJYPApi with the current
        // session makes the server copy differ from what the tab shows, so only the refresh can
        // bring the new values in.
        Json_PersonInfo other = new Json_PersonInfo(); // the profile changes on the server
        other.setNickname("王二");
        other.setAddress("河西区");
        final AtomicReference<Json_Result> done = new AtomicReference<Json_Result>();
        // failOnError turns any Volley error into an AssertionError, so a failed update cannot
        // leave done empty without a failure.
        TJYPApi.getInstance().updatePersonInfo(other, listener(done), failOnError());
        waitFor("the change", () -> done.get() != null);
        myClick(R.id.title_right_refresh_tv);
        waitFor("the refreshed profile", () -> "王二".equals(text(main, R.id.person_nickname_et)));
        assertEquals("河西区", text(main, R.id.person_addr_et));
    }

    @Test
    public void editTheProfile() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        myClick(R.id.person_update_info);
        Activity edit = follow(main);
        assertEquals("小王", text(edit, R.id.nameET));
        type(edit, R.id.nameET, "老王");
        type(edit, R.id.addrET, "南开区鞍山西道");
        click(edit, R.id.btOk);
        waitFor("saved", edit::isFinishing);
        assertEquals("个人资料已保存", ShadowToast.getTextOfLatestToast());
        // The new nickname is on the tab as soon as the edit screen finishes, before any refresh;
        // the refresh then shows that the server kept both fields.
        assertEquals("老王", text(main, R.id.person_nickname_et));
        myClick(R.id.title_right_refresh_tv);
        settle(500);
        assertEquals("老王", text(main, R.id.person_nickname_et));
        assertEquals("南开区鞍山西道", text(main, R.id.person_addr_et));
    }

    @Test
    public void changeThePassword() {
        Activity change = changePasswordScreen();
        type(change, R.id.oPasswordET, PW);
        type(change, R.id.nPasswordET, "newpw88");
        type(change, R.id.cPasswordET, "newpw88");
        click(change, R.id.btOk);
        waitFor("changed", change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The cached password follows the change, so the auto-login after nextStart sends the new
        // one.
        assertEquals("newpw88", savedLogin().getPersonPassword());
        nextStart();
        myTab();
        waitForProfile(ME); // the server took the new password the auto-login sends
    }

    @Test
    public void logOutPersonAndCompany() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        // The session object is kept from before logout so that the server can be asked with it
        // afterwards; a "false" success shows the server ended the session too, not only the app.
        Json_Account_Person gone = app.getJsonAccountPerson();
        myClick(R.id.person_login_out);
        settle(300);
        assertNull(app.getJsonAccountPerson());
        // After a person logout the panel comes back with the person type checked, and after a
        // company logout with the company type checked.
        assertTrue(((RadioButton) my(R.id.rdPersonType)).isChecked());
        assertFalse(savedLogin().isAutoLogin());
        final AtomicReference<Json_PersonInfo> info = new AtomicReference<Json_PersonInfo>();
        TJYPApi.getInstance().getPersonInfo(gone, listener(info), failOnError());
        waitFor("the old session's answer", () -> info.get() != null);
        assertEquals("false", info.get().getSuccess());

        ((RadioButton) my(R.id.rbCompanyType)).setChecked(true);
        ((EditText) my(R.id.etLoginName)).setText("jinweixuan");
        ((EditText) my(R.id.edPassword)).setText("123456");
        myClick(R.id.btLogin);
        // my returns null until the company panel is in accountContent, so the wait polls for the
        // logout view itself.
        waitFor("the company panel", () -> my(R.id.companyLogoutTV) != null);
        myClick(R.id.companyLogoutTV);
        settle(300);
        assertNull(app.getJsonAccount());
        assertTrue(((RadioButton) my(R.id.rbCompanyType)).isChecked());
        assertEquals(0, savedLogin().getDefaultLoginType());
        assertFalse(savedLogin().isAutoLogin());
    }

    @Test
    public void favouritesListAndDelete() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        for (long id : new long[]{10001, 10003}) {
            // Each company screen is opened by id and given 500 ms to load before its heart is
            // tapped.
            CompanyActivity.startActivity(main, id);
            Activity company = follow(main);
            settle(500);
            // Clearing toasts before each tap keeps the wait from matching the previous loop's
            // success toast.
            ShadowToast.reset();
            click(company, R.id.heartIV);
            waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        Activity hearts = moreItem(R.drawable.more_heart);
        ListView list = waitForRows(hearts, 2);
        assertEquals("顺达汽车维修中心", company(list, 0));
        click(hearts, R.id.title_right_tv);
        click(hearts, R.id.operationDelete);
        // Deleting with no row checked is refused with a toast right away; only after row 0 is
        // checked does the delete go ahead.
        assertEquals("没有选中删除项", ShadowToast.getTextOfLatestToast());
        check(list, 0);
        click(hearts, R.id.operationDelete);
        waitFor("deleted", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
        // Reopening the favourites screen and finding one row left shows the delete reached the
        // server, not only this list.
        assertEquals("津味轩酒楼", company(waitForRows(moreItem(R.drawable.more_heart), 1), 0));
    }

    @Test
    public void historyListAndDelete() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        for (long id : new long[]{10001, 10002}) {
            CompanyActivity.startActivity(main, id);
            follow(main);
            settle(500);
        }
        Activity history = moreItem(R.drawable.more_history);
        ListView list = waitForRows(history, 2);
        // Sorting the two names in a TreeSet keeps the assertion independent of the order in which
        // history rows are listed.
        assertEquals("[津味轩酒楼, 津味轩酒楼(河西店)]",
                new java.util.TreeSet<String>(java.util.Arrays.asList(company(list, 0), company(list, 1))).toString());
        click(history, R.id.title_right_tv);
        click(history, R.id.allSelect);
        click(history, R.id.operationDelete);
        waitFor("deleted", () -> "浏览记录已删除".equals(ShadowToast.getTextOfLatestToast()));
        settle(200);
        // Once every row is selected and deleted, the list holds no data rows and the no-data
        // layout shows its text; reopening the screen shows the same, so the deletion was stored.
        assertEquals(0, rows(list));
        assertEquals("无数据", noDataText(history.findViewById(R.id.noDataLayout)));
        Activity again = moreItem(R.drawable.more_history);
        settle(500);
        assertEquals("无数据", noDataText(again.findViewById(R.id.noDataLayout)));
    }

    // ------------------------------------------------------------------ the checks the jobs rest on

    @Test
    public void registerRefusesBadInputAndAWrongCode() {
        Activity reg = registerScreen();
        // A seven-digit name is refused with a toast before any code request is made.
        type(reg, R.id.name_editText, "1380000");
        click(reg, R.id.bt_get_vericode);
        assertEquals("用户名必须为手机号", ShadowToast.getTextOfLatestToast());
        String code = requestCode(reg, NEW);
        fillRegister(reg, "1380000", "pass99", "pass99", code);
        click(reg, R.id.register_button);
        assertEquals("用户名必须为手机号", ShadowToast.getTextOfLatestToast());
        fillRegister(reg, NEW, "pass99", "pass98", code);
        click(reg, R.id.register_button);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match the issued one: 111111 if the real code is 000000,
        // otherwise 000000.
        fillRegister(reg, NEW, "pass99", "pass99", code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.register_button);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertNull(app.getJsonAccountPerson());
    }

    @Test
    public void loginRefusesAWrongPasswordWithTheServersMessage() {
        myTab();
        // A wrong password gets the server's refusal and leaves the login button in place.
        loginAsPerson(ME, "wrong1");
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app.getJsonAccountPerson());
        assertNotNull(my(R.id.btLogin));
        loginAsPerson("12345", PW);
        // A name that is not a mobile number is refused locally, so its toast is asserted without
        // waiting.
        assertEquals("用户名为手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginFailingLeavesTheLoginPanelWithTheSavedName() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        final AtomicReference<Json_Result> done = new AtomicReference<Json_Result>(); // changed on another device
        TJYPApi.getInstance().personChangePWD(app.getJsonAccountPerson(), PW, "other55", listener(done), failOnError());
        waitFor("the change", () -> done.get() != null);
        nextStart();
        // The toast count is taken after the restart, so any toast from the failed auto-login
        // would raise it and break the equality below.
        int toasts = ShadowToast.shownToastCount();
        myTab();
        waitFor("the login panel", () -> my(R.id.btLogin) != null);
        settle(500); // the login panel's own first-open login is refused too
        assertEquals("first-open auto-login is silent", toasts, ShadowToast.shownToastCount());
        assertNull(app.getJsonAccountPerson());
        assertNotNull(my(R.id.btLogin));
        // The login name field is filled with the saved mobile even though the login failed.
        assertEquals(ME, ((EditText) my(R.id.etLoginName)).getText().toString());
    }

    @Test
    public void forgottenPasswordRefusesAnEmptyOrWrongCode() {
        Activity login = loginScreen();
        ((RadioButton) login.findViewById(R.id.rdPersonType)).setChecked(true);
        click(login, R.id.tvForgetPassword);
        Activity forget = follow(login);
        type(forget, R.id.telET, ME);
        click(forget, R.id.btOk);
        // An empty code is refused locally, before any request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.codeET, "000000");
        // After both taps the only outcome allowed is the refusal toast, with no reset screen
        // started.
        assertTrue(forget.findViewById(R.id.btOk).performClick()); // a quick double tap
        click(forget, R.id.btOk);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forget).peekNextStartedActivity());
    }

    @Test
    public void profileEditAndPasswordChangeRefuseBadInput() {
        Activity change = changePasswordScreen();
        type(change, R.id.oPasswordET, "wrong1");
        type(change, R.id.nPasswordET, "newpw88");
        type(change, R.id.cPasswordET, "newpw87");
        click(change, R.id.btOk);
        // The mismatch is caught before the old password is checked, so this toast comes back at
        // once.
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.cPasswordET, "newpw88");
        click(change, R.id.btOk);
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The refused change leaves the cached password as it was.
        assertEquals(PW, savedLogin().getPersonPassword());

        // main still holds the profile panel from changePasswordScreen, so the edit screen can be
        // opened again from it.
        myClick(R.id.person_update_info);
        Activity edit = follow(main);
        // A nickname of a single space counts as empty.
        type(edit, R.id.nameET, " ");
        click(edit, R.id.btOk);
        assertEquals("个人昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Sixteen characters, one over the limit the toast names.
        type(edit, R.id.nameET, "一二三四五六七八九十一二三四五六");
        click(edit, R.id.btOk);
        assertEquals("个人昵称最多15个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void profileShowsTheServersRefusalWhenTheSessionIsGone() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        final AtomicReference<Json_Result> done = new AtomicReference<Json_Result>(); // logged out elsewhere
        TJYPApi.getInstance().personLogout(app.getJsonAccountPerson(), listener(done), failOnError());
        waitFor("the logout", () -> done.get() != null);
        myClick(R.id.title_right_refresh_tv);
        waitFor("the refusal", () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the server-side logout, a refresh shows the server's message and the no-data
        // layout's error text instead of a profile.
        assertEquals("数据异常", noDataText(my(R.id.noDataLayout)));
    }

    @Test
    public void favouritesAndHistoryNeedALogin() {
        myTab();
        MyHeartActivity.startActivity(main);
        Activity hearts = follow(main);
        assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
        // Without a login, each of the two screens shows a toast and finishes at once.
        assertTrue(hearts.isFinishing());
        MyHistoryActivity.startActivity(main);
        assertTrue(follow(main).isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private void myTab() {
        // Launches a new MainActivity on each call, so a call after nextStart gets a fresh screen
        // whose "my" tab has to log in again.
        main = launch(MainActivity.class);
        click(main, R.id.rdmyep);
        settle(200);
    }

    /** A new process: the in-memory login is gone, the saved one stays. */
    private void nextStart() {
        app.setJsonAccountPerson(null);
        app.setJsonPersonInfo(null);
        app.setJsonAccount(null);
    }

    /** A view of the "my" tab (the other tabs share ids). */
    private View my(int id) {
        // Returns null while the wanted panel is not inside accountContent, which several waitFor
        // conditions rely on.
        return main.findViewById(R.id.accountContent).findViewById(id);
    }

    private void myClick(int id) {
        // performClick returns false when the view has no click listener, so a view with no click
        // handler fails here instead of doing nothing.
        assertTrue(my(id).performClick());
        settle(50);
    }

    private void loginAsPerson(String mobile, String password) {
        ((RadioButton) my(R.id.rdPersonType)).setChecked(true);
        ((EditText) my(R.id.etLoginName)).setText(mobile);
        ((EditText) my(R.id.edPassword)).setText(password);
        // No wait follows the click; each caller waits for the outcome it expects.
        myClick(R.id.btLogin);
    }

    private void waitForProfile(final String mobile) {
        // The text is compared with the mobile, not just checked for presence, so a profile left
        // over from another account does not match.
        waitFor("the profile of " + mobile, () -> my(R.id.person_phone_et) != null
                && mobile.equals(((TextView) my(R.id.person_phone_et)).getText().toString()));
    }

    private Activity registerScreen() {
        myTab();
        ((RadioButton) my(R.id.rdPersonType)).setChecked(true);
        // With the person type checked, the title's right button opens the register screen.
        myClick(R.id.title_right_tv);
        return follow(main);
    }

    /** The login screen of the web pages (request 10); the "my" tab hides the person forgot-password link. */
    private Activity loginScreen() {
        main = launch(MainActivity.class);
        LoginActivity.startActivity(main, 10);
        return follow(main);
    }

    /**
     * Logs in and opens the edit screen on the way, so main is left on the logged-in profile for
     * callers that return to it.
     */
    private Activity changePasswordScreen() {
        myTab();
        loginAsPerson(ME, PW);
        waitForProfile(ME);
        myClick(R.id.person_update_info);
        Activity edit = follow(main);
        click(edit, R.id.btChangePwd);
        return follow(edit);
    }

    private static String requestCode(Activity reg, String mobile) {
        type(reg, R.id.name_editText, mobile);
        click(reg, R.id.bt_get_vericode);
        waitFor("the code", () -> Servers.lastCode(mobile) != null && shown(reg, R.id.vericodeTip));
        // The code is read back from Servers, so tests never have to guess it.
        return Servers.lastCode(mobile);
    }

    /**
     * All four fields are typed on every call, so each call replaces values left by an earlier
     * one.
     */
    private static void fillRegister(Activity reg, String mobile, String pw, String again, String code) {
        type(reg, R.id.name_editText, mobile);
        type(reg, R.id.pass_editText, pw);
        type(reg, R.id.confirm_pass_editText, again);
        type(reg, R.id.et_vericode, code);
    }

    /**
     * Grid items are matched by the adapter's item id equal to the drawable resource id. The click
     * passes a null view and that id, and the method throws if no item matches.
     */
    private Activity moreItem(int drawable) {
        GridView grid = (GridView) main.findViewById(R.id.grid_life);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == drawable) {
                grid.performItemClick(null, i, drawable);
                return follow(main);
            }
        }
        throw new AssertionError("no grid item " + drawable);
    }

    private static ListView waitForRows(Activity a, final int n) {
        final ListView list = (ListView) a.findViewById(R.id.autoRefreshListView);
        // Waits for exactly n data rows; a list that grows past n never satisfies the condition.
        waitFor(n + " rows", () -> rows(list) == n);
        return list;
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views: one header, two data rows and one
        // footer give 4 - 1 - 1 = 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Data row i sits after the headers, and getView is given no view to reuse, so a fresh row
        // view is built from the adapter's current data.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String company(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.companyname_tx)).getText().toString();
    }

    private static void check(ListView list, int i) {
        // The click must be handled, or the assert fails instead of leaving the row unchecked.
        assertTrue(row(list, i).findViewById(R.id.heartSelectLY).performClick());
    }

    private static String noDataText(View v) {
        // Joins the text of every visible TextView under v, depth first, into one string.
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden messages
        // inside the layout do not count.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static JsonLoginAccount savedLogin() {
        // Parses the cache again on each call, so it always reflects the latest write of the login
        // account.
        return new Gson().fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);
    }

    private static <T> Response.Listener<T> listener(final AtomicReference<T> into) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T t) {
                // Stores the answer for the test to poll; a later answer replaces an earlier one.
                into.set(t);
            }
        };
    }

    private static Response.ErrorListener failOnError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Any network error fails the test at once instead of leaving the reference empty.
                throw new AssertionError(e);
            }
        };
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
