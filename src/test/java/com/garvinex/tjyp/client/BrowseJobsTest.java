/*
 * Checks the browsing features end to end: each test launches an activity, drives it by clicks and
 * typed text, and lets the main looper run until the local server's answers show up. Results are
 * read back only through the view tree: texts flattens the visible text into a "|"-joined string,
 * names reads the companies from the result list's adapter, and tapRow and tapText click by shown
 * text. Failure paths stop the server with Servers.stop and restart it in a finally block, so a
 * failed assertion does not leave later steps or tests without a server. Expected names, counts
 * and weather come from the server's data.
 */
package com.garvinex.tjyp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.tjyp.client.activity.CityListActivity;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.MainActivity;
import com.garvinex.tjyp.client.activity.NumberHomeActivity;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.weather.LifeWeatherImageKVP;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/** Jobs 9-14 and 28-30: categories, search, company lists, city, weather and number lookup. */
public class BrowseJobsTest extends AppTestCase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void sortTabBrowsesCategoriesDownToCompanies() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsort);
        ListView sorts = (ListView) main.findViewById(R.id.sortListView);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.subSortGridView);
        waitFor("first category's sub-categories", () -> texts(grid).contains("面馆 小吃"));
        assertEquals(3, sorts.getAdapter().getCount());
        // The failure view is looked up under the grid's parent, because it sits beside the grid
        // rather than inside it.
        View noData = ((View) grid.getParent()).findViewById(R.id.noDataLayout);
        // With the server down, the tap's request fails and the no-data view must appear; finally
        // restarts the server even if the wait times out.
        Servers.stop();
        try {
            tapRow(sorts, "汽车");
            waitFor("the failure", noData::isShown);
        } finally {
            Servers.start();
        }

        // The same category is tapped again with the server back, which must fill the grid and
        // hide the failure view again.
        tapRow(sorts, "汽车");
        waitFor("sub-categories of the tapped one", () -> texts(grid).contains("驾校 培训"));
        assertFalse(noData.isShown());
        // A sub-category tap starts the company list, whose title is the sub-category's text.
        tapRow(grid, "汽车 维修");
        Activity list = follow(main);
        waitFor("companies", () -> names(list).size() > 0);
        assertEquals("汽车 维修", title(list));
        assertEquals(List.of("顺达汽车维修中心"), names(list));
    }

    @Test
    public void keywordSearchOpensResultsAndKeepsTheWord() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsearch);
        EditText word = (EditText) main.findViewById(R.id.voice_search_edit1);
        // Three words are sent in a row, the last one padded with spaces. follow opens only the
        // last started list, and its title "汽车" shows that the spaces were dropped. The history
        // below holds each word once, so the trimmed repeat adds no second entry.
        for (String w : new String[] {"汽车", "驾校", " 汽车 "}) {
            word.setText(w);
            word.onEditorAction(EditorInfo.IME_ACTION_SEND);
        }
        Activity list = follow(main);
        waitFor("results", () -> names(list).size() > 0);
        assertEquals("汽车", title(list));
        assertEquals(List.of("顺达汽车维修中心"), names(list));
        showHistory(main);
        assertEquals("汽车|驾校|清除搜索历史|", texts(keyList(main, "历史搜索")));
    }

    @Test
    public void hotWordsAndHistoryWithClearing() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsearch);
        ListView hot = keyList(main, "热门搜索");
        waitFor("hot words", () -> hot.getAdapter().getCount() > 0);
        // Six hot words load, and the first five come in the server's order.
        assertEquals(6, hot.getAdapter().getCount());
        assertTrue(texts(hot), texts(hot).startsWith("火锅|汽车维修|驾校|面馆|煎饼果子|"));

        tapRow(hot, "驾校");
        Activity list = follow(main);
        waitFor("results", () -> names(list).size() > 0);
        assertEquals("驾校", title(list));
        assertEquals(List.of("海河驾校"), names(list));

        showHistory(main);
        ListView history = keyList(main, "历史搜索");
        assertEquals("驾校|清除搜索历史|", texts(history));
        // Clearing must empty both the shown list and the cached history under the key
        // "swarchHistory".
        tapText(history, "清除搜索历史");
        assertEquals("", texts(history));
        assertEquals("", CacheManager.queryCache("swarchHistory"));
    }

    @Test
    public void nearbyCompaniesByDistanceWithinTheRadius() {
        giveLocation(39.12, 117.30, "天津市"); // 海河驾校 4.3 km, 河西店 8.1 km, 津味轩 8.5 km, 顺达 12.3 km
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsearch);
        click(main, R.id.nearSearch);
        Activity near = follow(main);
        waitFor("nearby companies", () -> names(near).size() > 0);
        // Only the three companies inside the radius appear, nearest first; 顺达 at 12.3 km is left
        // out.
        assertEquals(List.of("海河驾校", "津味轩酒楼(河西店)", "津味轩酒楼"), names(near));
        ListView list = (ListView) near.findViewById(R.id.autoRefreshListView);
        for (int i = 0; i < 3; i++) { // each row is tagged with the chosen city
            assertEquals(app.getSelectedCityline(), ((Json_Company) list.getAdapter().getItem(i)).getLine());
        }
    }

    @Test
    public void moduleListPagesOnScrollToNoMoreData() {
        app.setSelectedCityline(320500L); // chosen earlier: 苏州 has eleven noodle shops
        app.setSelectedCityId(10087L);
        app.setSelectedCityName("苏州");
        MainActivity main = launch(MainActivity.class);
        View tiles = main.findViewById(R.id.sortRecyclerView);
        waitFor("home tiles", () -> texts(tiles).contains("餐饮美食"));
        tapText(tiles, "餐饮美食");
        Activity list = follow(main);
        AutoRefreshListView rows = (AutoRefreshListView) list.findViewById(R.id.autoRefreshListView);
        // The first page holds ten rows, so the eleventh shop can only arrive with the next page.
        waitFor("first page", () -> names(list).size() == 10);
        assertEquals("餐饮美食", title(list));
        assertEquals("姑苏面馆", names(list).get(0));

        // Coming to rest at the last row asks for page two. Its single row brings the total to
        // eleven and adds the "无更多数据" footer.
        scrollToEnd(rows);
        waitFor("second page", () -> names(list).size() == 11);
        assertTrue(texts(rows).endsWith("无更多数据|"));
        // Once the last page is in, a further scroll must fetch nothing: after 300 ms the count is
        // still eleven.
        scrollToEnd(rows);
        settle(300);
        assertEquals(11, names(list).size());
    }

    @Test
    public void similarCompaniesAndBranchesOnACompanyPage() {
        giveLocation(39.1256, 117.1909, "天津市");
        MainActivity main = launch(MainActivity.class);
        // startActivity only makes main start CompanyActivity for id 10001; follow then launches
        // it.
        CompanyActivity.startActivity(main, 10001L);
        Activity company = follow(main);
        View branches = company.findViewById(R.id.subCompanyLayout);
        View similar = company.findViewById(R.id.likeCompanyLayout);
        waitFor("similar and branches", () -> similar.isShown() && branches.isShown());
        assertTrue(texts(similar).contains("津味轩酒楼(河西店)"));
        // The branch row counts the branches other than the company shown, here one.
        assertEquals("其它1家分店", ((TextView) company.findViewById(R.id.subCompanyCountTV)).getText().toString());

        click(company, R.id.subCompanyLayout);
        Activity subs = follow(company);
        waitFor("branches", () -> names(subs).size() > 0);
        assertEquals("分店", title(subs));
        assertEquals(List.of("津味轩酒楼(河西店)"), names(subs));
    }

    @Test
    public void chosenCityReloadsHomeAndIsKept() {
        MainActivity main = launch(MainActivity.class);
        View home = main.findViewById(R.id.recdListView);
        waitFor("home companies", () -> texts(home).contains("津味轩酒楼"));
        click(main, R.id.area_location_tv);
        // The city picker is launched from the intent main started. Its result is handed back to
        // main by hand through receiveResult, as Robolectric does not deliver it by itself.
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity cities = launch(CityListActivity.class, pick);
        ListView list = (ListView) cities.findViewById(R.id.cityListView);
        waitFor("cities", () -> texts(list).contains("苏州"));
        tapRow(list, "苏州");
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        waitFor("home of the chosen city", () -> texts(home).contains("姑苏面馆"));
        assertFalse(texts(home).contains("津味轩酒楼"));
        assertEquals("苏州", ((TextView) main.findViewById(R.id.area_location_tv)).getText().toString());
        // The chosen city is cached under selectedcityline and selectedcityname, so it is kept
        // beyond this screen.
        assertEquals("320500", CacheManager.queryCache("selectedcityline"));
        assertEquals("苏州", CacheManager.queryCache("selectedcityname"));
    }

    @Test
    public void weatherOfTheSelectedCity() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdmore);
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_life), "天气");
        Activity weather = follow(main);
        View panel = weather.findViewById(R.id.weather_layout);
        waitFor("weather", panel::isShown);
        // data.json's Tianjin days; the server starts the week at day-of-year % 5
        String[] days = {"晴 12~24", "多云 13~22", "阴 11~19", "小雨 9~15", "晴 10~21"};
        // today indexes days. For example, day-of-year 100 gives 0, so the panel must show "晴
        // 12~24" and the forecast must start with "多云 13~22", wrapping past index 4 back to 0.
        int today = LocalDate.now().getDayOfYear() % 5;
        assertEquals("天津", ((TextView) weather.findViewById(R.id.area_location_tv)).getText().toString());
        assertEquals(days[today], text(weather, R.id.life_weather_now) + " " + text(weather, R.id.life_weather_temperature));
        ViewGroup forecast = (ViewGroup) weather.findViewById(R.id.life_weather_feture);
        // Four forecast rows follow today. The first must contain the next day's temperature
        // range, which is the part after the space.
        assertEquals(4, forecast.getChildCount());
        assertTrue(texts(forecast.getChildAt(0)).contains(days[(today + 1) % 5].split(" ")[1]));
        for (int i = 0; i < 4; i++) { // each forecast day shows its own weather's icon
            ImageView icon = (ImageView) forecast.getChildAt(i).findViewById(R.id.weather_item_now);
            // The expected icon is the small resource LifeWeatherImageKVP gives for the
            // description before the space. It is compared with the resource id the shown drawable
            // was created from, and the day string serves as the failure message.
            assertEquals(days[(today + 1 + i) % 5], LifeWeatherImageKVP.getImageSmallResource(days[(today + 1 + i) % 5].split(" ")[0]),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void mobileNumberAttribution() {
        NumberHomeActivity lookup = launch(NumberHomeActivity.class);
        View province = lookup.findViewById(R.id.telnumber_search_province);
        // A known number fills the province, city and carrier fields and makes them visible.
        ask(lookup, "13800001234");
        waitFor("attribution", province::isShown);
        assertEquals("省份：天津 城市：天津 运营商：中国移动", text(lookup, R.id.telnumber_search_province) + " "
                + text(lookup, R.id.telnumber_search_city) + " " + text(lookup, R.id.telnumber_search_type));

        ask(lookup, "17012345678"); // a well-formed number the server knows nothing of
        waitFor("not found", () -> "未查到相关信息".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number gives a toast and keeps the result fields hidden.
        assertFalse(province.isShown());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsearch);
        ((EditText) main.findViewById(R.id.voice_search_edit1)).setText("   ");
        // Text of spaces alone counts as empty: it gives a toast, starts no activity and leaves
        // the history cache null or empty.
        click(main, R.id.title_search_tv1);
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(CacheManager.queryCache("swarchHistory") == null || CacheManager.queryCache("swarchHistory").isEmpty());

        NumberHomeActivity lookup = launch(NumberHomeActivity.class);
        ask(lookup, " ");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits that the format check rejects get the format-error toast.
        ask(lookup, "12345678901");
        assertEquals("输入手机号格式错误", ShadowToast.getTextOfLatestToast());
        // The toast count is cleared so the next check proves that a ten-digit number gives
        // exactly one toast and no result, even after pending work has had 300 ms.
        ShadowToast.reset();
        ask(lookup, "1380000123");
        settle(300);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("输入手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(lookup.findViewById(R.id.telnumber_search_province).isShown());
    }

    @Test
    public void companyListTellsWhyItIsEmptyAndRetries() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rdsearch);
        EditText word = (EditText) main.findViewById(R.id.voice_search_edit1);
        // 火锅 has no companies, so the list shows "无数据" as its only visible text.
        word.setText("火锅");
        click(main, R.id.title_search_tv1);
        Activity none = follow(main);
        waitFor("no data", () -> none.findViewById(R.id.noDataLayout).isShown());
        assertEquals("无数据|", texts(none.findViewById(R.id.noDataLayout)));

        word.setText("汽车");
        click(main, R.id.title_search_tv1);
        // The server is stopped before follow launches the list, so its first load fails with
        // "网络异常". Tapping noDataLY after the restart must load the companies and hide the failure
        // view.
        Servers.stop();
        try {
            Activity list = follow(main);
            waitFor("network failure", () -> texts(list.findViewById(R.id.noDataLayout)).equals("网络异常|"));
            Servers.start();
            click(list, R.id.noDataLY);
            waitFor("retried", () -> names(list).size() > 0);
            assertFalse(list.findViewById(R.id.noDataLayout).isShown());
            assertEquals(List.of("顺达汽车维修中心"), names(list));
        } finally {
            Servers.start();
        }
    }

    @Test
    public void similarFallsBackToEveryCityAndNoBranchesHidesTheRow() {
        giveLocation(39.1256, 117.1909, "天津市"); // 顺达 has no other car repairer in 天津
        MainActivity main = launch(MainActivity.class);
        CompanyActivity.startActivity(main, 10003L);
        Activity company = follow(main);
        View similar = company.findViewById(R.id.likeCompanyLayout);
        // With no other car repairer in the city, the similar list falls back to one from another
        // city. Having no branches hides the branch row.
        waitFor("similar in another city", similar::isShown);
        assertTrue(texts(similar).contains("苏城汽车服务"));
        assertFalse(company.findViewById(R.id.subCompanyLayout).isShown());
    }

    // ------------------------------------------------------------------ helpers

    /** Visible texts under v, in layout order, each followed by "|". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children. EditText is left out
     * so typed input never appears, and empty texts add nothing.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && !(v instanceof EditText)) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        return text(a, R.id.title_center_title_tv);
    }

    /** The companies a result list holds, in order. */
    static List<String> names(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.autoRefreshListView);
        List<String> out = new ArrayList<>();
        // A list without an adapter gives an empty result. Rows that are not Json_Company, such as
        // a footer, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Json_Company) {
                out.add(((Json_Company) list.getAdapter().getItem(i)).getCompanyName());
            }
        }
        return out;
    }

    /** Taps the shown row of a list or grid that reads s. */
    static void tapRow(AdapterView<?> list, String s) {
        // Only the rows laid out now are searched. The adapter position is the first visible
        // position plus the child index; for example, first visible 3 and child 2 tap position 5.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(s)) {
                int at = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), at, list.getItemIdAtPosition(at));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + s + " in " + texts(list));
    }

    /** Taps the nearest clickable view around the text s. */
    static void tapText(View root, String s) {
        View v = find(root, s);
        // Climbs from the matched text to the first clickable ancestor, since a row's listener may
        // sit on a container. Running out of parents fails the assertion.
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        assertTrue("nothing to tap at " + s, v != null && v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String s) {
        // The whole text must match and the view must be shown. The search is depth-first, so the
        // first match in layout order wins.
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The keyword list of the search tab under the given heading. */
    static ListView keyList(Activity a, String heading) {
        ViewGroup pages = (ViewGroup) a.findViewById(R.id.searchViewPager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The view pager's pages are told apart only by their heading text.
            if (heading.equals(((TextView) pages.getChildAt(i).findViewById(R.id.searchKeyTitleTV)).getText().toString())) {
                return (ListView) pages.getChildAt(i).findViewById(R.id.searchKeyListView);
            }
        }
        throw new AssertionError("no list " + heading);
    }

    /** Scrolls the list to its last row and lets it come to rest, as a fling to the end does. */
    static void scrollToEnd(AutoRefreshListView list) {
        // After selecting the last row, the idle scroll state is reported directly, as a finished
        // fling would report it.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Checks the history tab (a radio button, which has no click listener of its own). */
    static void showHistory(Activity main) {
        main.findViewById(R.id.rdhistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void ask(NumberHomeActivity lookup, String number) {
        ((EditText) lookup.findViewById(R.id.telnumber_search_edit)).setText(number);
        // The number is typed and search is clicked; click idles the looper, so a toast raised on
        // the spot is already there to check.
        click(lookup, R.id.telnumber_search_button);
    }
}
