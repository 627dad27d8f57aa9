/*
 * Robolectric tests that drive the property tab of ActTabNav end to end. Each test registers an
 * advisor on the test server, logs in through ActLogIn and switches to the property list. It then
 * exercises paging, area and city choice, search, the filter popup, the detail screen and the
 * screens the detail starts. Static helpers read the list back as row texts by building every row
 * from its adapter, and tap rows with performItemClick and then idle the main looper so that
 * posted work has run before the asserts. Shared state is the static LinKeApp city and flags,
 * which are reset around each test, and the opened list, whose carousels are stopped after each
 * test.
 */
package com.pelbera.lingke.linke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.activity.showBigImage;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.views.Act2LouPanXiangQing;
import com.pelbera.lingke.linke.views.ActBianjiKehuXinxi;
import com.pelbera.lingke.linke.views.ActCity;
import com.pelbera.lingke.linke.views.ActLogIn;
import com.pelbera.lingke.linke.views.ActLouPanParam;
import com.pelbera.lingke.linke.views.ActMap;
import com.pelbera.lingke.linke.views.ActShaiXuan;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.custom.CustomBanner;
import com.pelbera.lingke.linke.views.custom.PullToRefreshViewSec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the 楼盘 tab (list, city and area, search and filter), the property detail and the filter screen. */
public class PropertyJobsTest extends AppTestBase {
    /**
     * The same account is registered and logged in by loginOnPropertyTab for every test.
     */
    private static final String PHONE = "13800138000", PWD = "abc123";
    /**
     * Screens whose carousel may still be turning, walked by stopCarousels after each test. Tab
     * and detail screens are added here; screens started only to read their text are not.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Controller of the current tab screen, set by loginOnPropertyTab. The city test keeps it so
     * it can pause, stop, restart and resume the tab screen by hand around ActCity.
     */
    private ActivityController<ActTabNav> tabs;

    /** LinKeApp keeps the city in static fields, and the next test's application asks for that city's areas at its start. */
    @Before
    @After
    public void defaultCity() {
        // Runs both before and after each test, so a test that picks another city, as the city
        // test does with 保定, leaves nothing behind for the next test's start.
        LinKeApp.city = "石家庄";
        LinKeApp.cityid = "130100";
        // KIND must start at 0 because loginOnPropertyTab waits for it to become 1; a value left
        // over from a previous test would let that wait pass at once.
        LinKeApp.KIND = 0;
        LinKeApp.PERFECT = false;
        LinKeApp.EXAMINE = false;
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void stopCarousels() {
        for (Activity a : opened) {
            // A screen may hold only one of the two banner ids. The missing one gives null and is
            // skipped.
            for (int id : new int[] {R.id.loupan_banner_loupan, R.id.loupan_banners}) {
                View banner = a.findViewById(id);
                if (banner != null) {
                    ((CustomBanner) banner).stopPlay();
                }
            }
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void propertyListShowsTurningCarouselPagesByTenAndRefreshes() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        ViewPager carousel = (ViewPager) tab.findViewById(R.id.banner_viewpager);
        // Waits for the carousel adapter to hold three pages and for the current item to reach 1
        // before the list is read.
        waitFor(() -> carousel.getAdapter().getCount() == 3);
        waitFor(() -> carousel.getCurrentItem() == 1);
        // The first page holds exactly 10 rows. 竞秀华府 is listed under 保定 in the city test, so its
        // absence shows that the page is limited to the default city 石家庄.
        List<String> first = rows(tab);
        assertEquals(10, first.size());
        assertEquals("恒信花园", first.get(0));
        assertTrue(!first.contains("竞秀华府"));
        screenshot(tab, "property-list");

        // Reaching the bottom of the scroll view asks for the next page, which adds one row: 新华锦苑
        // at index 10.
        scrollToBottom(tab);
        waitFor(() -> rows(tab).size() == 11);
        assertEquals("新华锦苑", rows(tab).get(10));

        ((PullToRefreshViewSec) tab.findViewById(R.id.loupan_pull_refresh_view)).headerRefreshing();
        // A pull-down reloads from the first page, so the list returns to exactly the first 10
        // rows in the same order, not 11.
        waitFor(() -> rows(tab).equals(first));
    }

    @Test
    public void areaPopupListsAreasAndCityChoiceShowsTheOtherCity() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        // The left title opens the area popup. latestPopup reads the newest PopupWindow from the
        // application shadow.
        click(tab, R.id.title_left);
        PopupWindow areas = latestPopup();
        assertEquals("石家庄", text(areas.getContentView(), R.id.citypopupwindow_tv_cityname));
        assertEquals(Arrays.asList("长安区", "桥西区", "新华区", "裕华区"), items(areas.getContentView().findViewById(R.id.localpopupwindow_gv), R.id.areagv_tv));

        // Position 1 is 桥西区. Picking it narrows the list to that area's two properties and puts
        // the area name in the left title.
        pick(areas.getContentView().findViewById(R.id.localpopupwindow_gv), 1);
        waitFor(() -> rows(tab).equals(Arrays.asList("北辰御园", "桥西新城")));
        assertEquals("桥西区", text(tab.getWindow().getDecorView(), R.id.title_left));

        click(tab, R.id.title_left);
        // The popup's localpopupwindow_rl header, not the area grid, leads to the city screen.
        latestPopup().getContentView().findViewById(R.id.localpopupwindow_rl).performClick();
        Intent toCity = next(tab);
        assertEquals(ActCity.class.getName(), toCity.getComponent().getClassName());
        // The tab screen is moved to stopped by hand, so the restart and resume below follow a
        // real leave and return.
        tabs.pause().stop();
        ActCity city = start(ActCity.class, toCity);
        assertEquals("当前城市：石家庄", text(city.getWindow().getDecorView(), R.id.city_current));
        // The city list fills asynchronously. The wait comes first because 保定's position is looked
        // up by its text rather than fixed.
        waitFor(() -> items(city.findViewById(R.id.city_list), 0).contains("保定"));
        pick(city.findViewById(R.id.city_list), items(city.findViewById(R.id.city_list), 0).indexOf("保定"));
        // ActCity finishes itself once a city is picked. Its result code and intent are then
        // handed to the tab screen.
        waitFor(city::isFinishing);
        // Android's order on return: restart, the result, resume
        tabs.restart();
        shadowOf(tab).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        tabs.resume();
        assertEquals("保定", text(tab.getWindow().getDecorView(), R.id.title_left));
        // The rows may arrive over more than one response. settle lets any later response land
        // before the exact three-row list is compared.
        waitFor(() -> rows(tab).size() >= 3);
        settle();
        assertEquals(Arrays.asList("竞秀华府", "莲池园景", "莲池商汇"), rows(tab));
        click(tab, R.id.title_left);
        View grid = latestPopup().getContentView();
        // The popup now names 保定 and lists its two areas, so the areas were reloaded for the new
        // city. Area position 1 (莲池区) then narrows the list to two rows.
        assertEquals("保定", text(grid, R.id.citypopupwindow_tv_cityname));
        assertEquals(Arrays.asList("竞秀区", "莲池区"), items(grid.findViewById(R.id.localpopupwindow_gv), R.id.areagv_tv));
        pick(grid.findViewById(R.id.localpopupwindow_gv), 1);
        waitFor(() -> rows(tab).equals(Arrays.asList("莲池园景", "莲池商汇")));
    }

    @Test
    public void searchAndFilterListTheMatchingProperties() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        // 华府 matches only 竞秀华府, a property listed under 保定, although the chosen city is still 石家庄.
        search(tab, "华府");
        waitFor(() -> rows(tab).equals(Arrays.asList("竞秀华府")));

        View filter = openFilter(tab, R.id.text2);
        // The popup's feature list has no 全部 row; the filter screen started directly
        // (filterScreenStartedDirectlyListsFeaturesAndTypes) puts one first.
        assertEquals(Arrays.asList("地铁沿线", "学区房", "公园旁", "精装修", "低总价"), items(filter.findViewById(R.id.tiaojian), 0));
        // Position 1 is 学区房, which gives four properties.
        pick(filter.findViewById(R.id.tiaojian), 1);
        waitFor(() -> rows(tab).equals(Arrays.asList("恒信花园", "桥西新城", "新华书香苑", "裕华书苑")));

        filter = openFilter(tab, R.id.text3);
        assertEquals(Arrays.asList("住宅", "公寓", "别墅", "商铺"), items(filter.findViewById(R.id.tiaojian), 0));
        // Position 2 is 别墅. Neither resulting row was in the 学区房 list, so the type choice does not
        // narrow the earlier feature choice.
        pick(filter.findViewById(R.id.tiaojian), 2);
        waitFor(() -> rows(tab).equals(Arrays.asList("北辰御园", "裕华湖畔")));
        // Picking a filter item also closes the popup.
        assertTrue(!latestPopup().isShowing());
    }

    @Test
    public void propertyDetailFromTheListShowsItsPartsAndPagesAndReportsACustomer() throws Exception {
        // The approved profile is needed here because reporting a customer (lp_btn_baobei)
        // otherwise opens the prompt shown in reportingNeedsACompletedProfile.
        ActTabNav tab = loginOnPropertyTab(true);
        Act2LouPanXiangQing detail = openDetail(tab, (AdapterView<?>) tab.findViewById(R.id.loupan_listview), 0);
        String shown = texts(detail.getWindow().getDecorView());
        // Each part is searched for in the texts of the whole window, so the check does not depend
        // on which view holds a label or its value.
        for (String part : new String[] {"恒信花园详情", "佣金:  3000元/套", "均价:  9800元/m²", "结佣:  0天", "有效期:  2026-01-01至2027-12-31",
                "地址： 长安区中山东路88号", "户型:两室一厅", "面积:89", "价格:87", "户型:三室两厅"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // This property has three banner pages; 新华锦苑 in
        // detailOfAPropertyWithoutHouseTypesWithItsTitleResumed has one.
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.banner_viewpager)).getAdapter().getCount() == 3);
        screenshot(detail, "property-detail");

        click(detail, R.id.loupan_param);
        // Each screen is started from the intent the detail recorded, so the detail stays the
        // screen that the next click acts on.
        ActLouPanParam param = start(ActLouPanParam.class, next(detail));
        waitFor(() -> texts(param.getWindow().getDecorView()).contains("开发商 | 恒信置业"));

        click(detail, R.id.loupan_addr);
        ActMap map = start(ActMap.class, next(detail));
        assertTrue(texts(map.getWindow().getDecorView()).contains("恒信花园 | 长安区中山东路88号"));

        // House type 1 is the second one, and the image that opens is its image path, ending in
        // p1_h2.
        pick(detail.findViewById(R.id.housetype), 1);
        Intent big = next(detail);
        assertEquals(showBigImage.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("img").endsWith("/lingke/upload/images/p1_h2.png"));
        start(showBigImage.class, big);

        click(detail, R.id.share);
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The share dialog is dismissed so that it does not stay open while the report button is
        // tested.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(detail, R.id.lp_btn_baobei);
        // The report intent is waited for, unlike the intents above, which are read at once after
        // their click.
        Intent form = waitForNext(detail);
        assertEquals("恒信花园", form.getStringExtra("loupanname"));
        // The property id travels as the string "1" here, while the grab hall's allWeiQianDan
        // passes loupanid as an int.
        assertEquals("1", form.getStringExtra("property_id"));
        ActBianjiKehuXinxi customer = start(ActBianjiKehuXinxi.class, form);
        assertEquals("恒信花园", text(customer.getWindow().getDecorView(), R.id.bainjikehuxinxi_loupanname));
    }

    @Test
    public void propertyDetailOpensFromTheGrabHallRowAndItsBody() throws Exception {
        ActTabNav tab = loginOnPropertyTab(true);
        // Reporting one customer for property 3 on the server puts exactly one row in the grab
        // hall list. The row names 北辰御园.
        post("addcustomer", "quser_id", LinKeApp.spf.getquser_id(), "k_name", "王五", "k_phone1", "13900000001", "propertyIds", "3", "state_c", "6");
        click(tab, R.id.jvchang_rb);
        AdapterView<?> hall = (AdapterView<?>) tab.findViewById(R.id.fhd_listview);
        waitFor(() -> hall.getAdapter() != null && hall.getAdapter().getCount() == 1);
        assertEquals("北辰御园详情", title(openDetail(tab, hall, 0)));

        // Second route: the row is built outside the list with getView, and a click on its own
        // item_linear view starts the detail from the tab screen without any item click.
        View row = hall.getAdapter().getView(0, null, hall);
        row.findViewById(R.id.item_linear).performClick();
        Act2LouPanXiangQing detail = start(Act2LouPanXiangQing.class, next(tab));
        opened.add(detail);
        waitFor(() -> title(detail).equals("北辰御园详情"));
        click(detail, R.id.allWeiQianDan);
        // loupanid is 3, the propertyIds posted above, read as an int extra.
        assertEquals(3, next(detail).getIntExtra("loupanid", 0));
    }

    @Test
    public void filterScreenStartedDirectlyListsFeaturesAndTypes() throws Exception {
        // Started without an intent, the screen's lists begin with a 全部 row, unlike the popup's
        // lists.
        ActShaiXuan screen = start(ActShaiXuan.class);
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.tiaojian);
        // Focus on a header switches the list: text2 gives six feature rows and text3 gives five
        // type rows.
        screen.findViewById(R.id.text2).requestFocus();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals(Arrays.asList("全部", "地铁沿线", "学区房", "公园旁", "精装修", "低总价"), items(list, R.id.name));
        screen.findViewById(R.id.text3).requestFocus();
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("全部", "住宅", "公寓", "别墅", "商铺"), items(list, R.id.name));
        pick(list, 3); // the screen's code applies no choice: nothing opens
        // next gives null when no activity was started.
        assertEquals(null, next(screen));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void pagingStopsAtTheLastPageUntilAPullDown() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        scrollToBottom(tab);
        waitFor(() -> rows(tab).size() == 11);
        // The toast count is taken only after the second page has arrived, so the next step can
        // wait for exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        scrollToBottom(tab);
        // A bottom reached past the last page loads nothing and toasts 没有可看的楼盘 once.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有可看的楼盘", toast());
        // A third bottom neither loads nor toasts again: the list stays at 11 rows and the count
        // at toasts + 1.
        scrollToBottom(tab);
        settle();
        assertEquals(11, rows(tab).size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        ((PullToRefreshViewSec) tab.findViewById(R.id.loupan_pull_refresh_view)).headerRefreshing();
        // The pull-down resets paging to the first 10 rows.
        waitFor(() -> rows(tab).size() == 10);
        scrollToBottom(tab); // the first bottom after a stop only re-arms paging
        scrollToBottom(tab);
        waitFor(() -> rows(tab).size() == 11);
    }

    @Test
    public void anAreaKeepsTheCityAndItsTypesAfterTheTabIsLeft() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        click(tab, R.id.title_left);
        pick(latestPopup().getContentView().findViewById(R.id.localpopupwindow_gv), 1);
        waitFor(() -> rows(tab).equals(Arrays.asList("北辰御园", "桥西新城")));
        // Picking an area leaves the application's city at 石家庄.
        assertEquals("石家庄", LinKeApp.getLinkeAppication().getCity());

        settle(); // a next page asked for by the shortened list comes back before the tab is left
        // Leaving for the 我 tab and coming back to the property tab keeps the area: the list still
        // holds its two rows.
        click(tab, R.id.wo_rb);
        click(tab, R.id.xiaoxi_rb);
        waitFor(() -> rows(tab).size() == 2);
        View filter = openFilter(tab, R.id.text3);
        // With 桥西区 chosen, the type list shrinks from the four 石家庄 types to 住宅 and 别墅. Position 1
        // (别墅) then leaves one row.
        waitFor(() -> items(filter.findViewById(R.id.tiaojian), 0).equals(Arrays.asList("住宅", "别墅")));
        pick(filter.findViewById(R.id.tiaojian), 1);
        waitFor(() -> rows(tab).equals(Arrays.asList("北辰御园")));
    }

    @Test
    public void noMatchingPropertyShowsAnEmptyList() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        search(tab, "无此楼盘");
        // A search with no match empties the list and toasts 没有搜索到结果, a message that differs from
        // the filter's empty case below.
        waitFor(() -> rows(tab).isEmpty());
        assertEquals("没有搜索到结果", toast());

        click(tab, R.id.title_left);
        pick(latestPopup().getContentView().findViewById(R.id.localpopupwindow_gv), 1);
        waitFor(() -> rows(tab).size() == 2);
        View filter = openFilter(tab, R.id.text3);
        // Position 3 is 商铺, for which 桥西区 has no property. An empty filter result toasts 没有可看的楼盘.
        pick(filter.findViewById(R.id.tiaojian), 3);
        waitFor(() -> rows(tab).isEmpty());
        assertEquals("没有可看的楼盘", toast());
    }

    @Test
    public void detailOfAPropertyWithoutHouseTypesWithItsTitleResumed() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        // 锦苑 matches only 新华锦苑, the single row of the second page in the paging tests.
        search(tab, "锦苑");
        waitFor(() -> rows(tab).size() == 1);
        Act2LouPanXiangQing detail = openDetail(tab, (AdapterView<?>) tab.findViewById(R.id.loupan_listview), 0);
        assertEquals("新华锦苑详情", title(detail));
        // The title fragment in R.id.title must have reached the resumed state, not only have been
        // added.
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.title).isResumed());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("地址： 新华区友谊北大街58号"));
        // A property with no house types gets an adapter with zero rows rather than a null
        // adapter.
        assertEquals(0, ((AdapterView<?>) detail.findViewById(R.id.housetype)).getAdapter().getCount());
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.banner_viewpager)).getAdapter().getCount() == 1);
    }

    @Test
    public void reportingNeedsACompletedProfile() throws Exception {
        ActTabNav tab = loginOnPropertyTab(false);
        Act2LouPanXiangQing detail = openDetail(tab, (AdapterView<?>) tab.findViewById(R.id.loupan_listview), 0);
        click(detail, R.id.lp_btn_baobei);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        // The positive button of the 温馨提示 prompt leads to PerfectDataAty with first set to true.
        // The idle lets the click's posted work run before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = next(detail);
        assertEquals(PerfectDataAty.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("first", false));
    }

    // ---------------------------------------------------------------- helpers

    /** Registers a full-time advisor on the server (approved: a profile that the staff approved), logs in through ActLogIn and opens the 楼盘 tab. */
    private ActTabNav loginOnPropertyTab(boolean approved) throws Exception {
        // With approved set, a real name is saved and the staff approve the profile before login,
        // so the app sees a completed, audited profile.
        String id = post("qregister", "quserName", PHONE, "Password", PWD).getString("quser_id");
        if (approved) {
            post("mydataupdate", "quser_id", id, "realName", "李四");
            post("staff", "step", "profile", "id", id);
        }
        ActLogIn login = start(ActLogIn.class);
        setText(login, R.id.login_et_acc, PHONE);
        setText(login, R.id.login_et_pwd, PWD);
        click(login, R.id.login_enter);
        // The intent that login starts builds the tab screen through a controller that stays in
        // tabs for later lifecycle steps.
        tabs = Robolectric.buildActivity(ActTabNav.class, waitForNext(login)).setup();
        ActTabNav tab = tabs.get();
        opened.add(tab);
        // KIND becomes 1, a full-time advisor, once the tab screen's login has come back.
        waitFor(() -> LinKeApp.KIND == 1);
        // xiaoxi_rb is the property tab. Its first page of 10 rows must be in before any test
        // starts.
        click(tab, R.id.xiaoxi_rb);
        waitFor(() -> rows(tab).size() == 10);
        // the device gives the window's first focusable view, the search box, focus; Robolectric's activity reports none
        shadowOf(tab).setCurrentFocus(tab.findViewById(R.id.title_edt));
        return tab;
    }



    /** Taps the row, follows the started intent to the detail screen and waits for its data. */
    private Act2LouPanXiangQing openDetail(ActTabNav tab, AdapterView<?> list, int row) {
        // pick already idles the looper, so the click has started the detail's intent by the next
        // line.
        pick(list, row);
        Intent intent = next(tab);
        assertEquals(Act2LouPanXiangQing.class.getName(), intent.getComponent().getClassName());
        Act2LouPanXiangQing detail = start(Act2LouPanXiangQing.class, intent);
        opened.add(detail);
        // The detail's data is taken as loaded once the title ends in 详情.
        waitFor(() -> title(detail).endsWith("详情"));
        return detail;
    }

    private static String title(Activity detail) {
        return text(detail.getWindow().getDecorView(), R.id.nav_title_text);
    }

    /** The property names that the 楼盘 list shows. */
    private static List<String> rows(ActTabNav tab) {
        AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.loupan_listview);
        // A missing list or adapter gives an empty list, so waitFor conditions can be polled
        // before the list exists.
        return list == null || list.getAdapter() == null ? new ArrayList<>() : items(list, R.id.item_my_order_loupan);
    }

    /** The text of each row of a list or grid (of the row's view with the id, or of the row itself for 0). */
    private static List<String> items(View view, int textId) {
        AdapterView<?> list = (AdapterView<?>) view;
        List<String> out = new ArrayList<>();
        // A null adapter ends the loop at once and gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Every row is built fresh with a null convert view, so all rows are read, not only
            // those on screen.
            View row = list.getAdapter().getView(i, null, list);
            // A textId of 0 casts the row view itself to TextView; this is used for lists whose
            // rows are plain text views.
            out.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return out;
    }

    private static void pick(View view, int position) {
        AdapterView<?> list = (AdapterView<?>) view;
        // The row view is built fresh from the adapter, and the position doubles as the id. The
        // idle then runs whatever the click listener posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void search(ActTabNav tab, String words) {
        EditText box = (EditText) tab.findViewById(R.id.title_edt);
        box.setText(words);
        // IME_ACTION_SEND reaches the box's editor action listener, which starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the filter popup and gives focus to its features (text2) or types (text3) header. */
    private static View openFilter(ActTabNav tab, int header) {
        click(tab, R.id.title_right);
        View filter = latestPopup().getContentView();
        // Giving a header focus switches the list's contents to features (text2) or types (text3).
        filter.findViewById(header).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        return filter;
    }

    private static void scrollToBottom(ActTabNav tab) {
        ScrollView scroll = (ScrollView) tab.findViewById(R.id.loupan_scrollv);
        View root = tab.getWindow().getDecorView();
        // The whole window is measured and laid out at its current size so that the scroll view's
        // child has a real height for scrollTo.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // Scrolling to 0 first makes the second scrollTo an actual change of position, so a scroll
        // event fires even when the view was already at the bottom.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }
}
