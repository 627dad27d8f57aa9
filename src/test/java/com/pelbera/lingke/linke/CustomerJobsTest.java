/*
 * Runs customer reporting, the part-time user's customer list and the consultants' grab hall end
 * to end against the server replacement. Other users' actions go as direct form posts (user,
 * report, moveTo), while the tested user's actions go through real activities started from the
 * intents earlier screens emitted. Results from child screens are handed back by hand with
 * receiveResult, list loads are awaited with waitFor, and static fragment instances are read to
 * reach their filter popups. photo and Pictures give screens a picture to pick and crop, returning
 * once the server has seen a new upload.
 */
package com.pelbera.lingke.linke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbera.lingke.linke.activity.RemarContentkActivity;
import com.pelbera.lingke.linke.activity.dengJiJiLuAct;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.views.Act2LouPanXiangQing;
import com.pelbera.lingke.linke.views.ActBaoBeiLouPanList;
import com.pelbera.lingke.linke.views.ActBianjiKehuXinxi;
import com.pelbera.lingke.linke.views.ActDiYu;
import com.pelbera.lingke.linke.views.ActKuHeXiangQi;
import com.pelbera.lingke.linke.views.ActMoreKeHu;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabFaDan;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabTiangDan;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Report a customer, my customers and the grab hall, as a reporter and a full-time consultant run them. */
public class CustomerJobsTest extends AppTestBase {

    /**
     * Static app state lives for the whole process, so it is reset before every test.
     */
    @Before
    public void freshApp() {
        // loggedIn waits for KIND to leave 0 to know the app has loaded the user, so it must start
        // at 0.
        LinKeApp.KIND = 0;
        LinKeApp.PERFECT = false;
        ActTabNav.instance = null;
    }

    @Test
    public void reportACustomerFromTheOrderTab() throws Exception {
        // Kind 2 is a part-time user, the one who reports customers.
        user("13800000001", 2);
        ActTabNav tabs = loggedIn("13800000001").get();
        // title_right on the order tab opens the report form; its intent is awaited and then used
        // to start the form.
        click(tabs, R.id.title_right);
        ActBianjiKehuXinxi form = start(ActBianjiKehuXinxi.class, waitForNext(tabs));
        fill(form, "张三", "13911112222");
        setText(form, R.id.bianjikehuxinxi_beizhu, "想要南向");
        click(form, R.id.bianjikehuxinxi_bianjiquyu);
        // No result is delivered to the form after the area click, yet the form shows the area at
        // once.
        ActDiYu region = start(ActDiYu.class, next(form));
        ListView areas = region.findViewById(R.id.quyulist);
        // The server data offers four areas in the default city.
        waitFor(() -> areas.getChildCount() == 4);
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        assertEquals("长安区", texts(form.findViewById(R.id.bainjikehuxinxi_quyuname)));

        click(form, R.id.bianjikehuxinxi_bianjiloupan);
        Intent pick = next(form);
        ActBaoBeiLouPanList list = start(ActBaoBeiLouPanList.class, pick);
        ListView props = list.findViewById(R.id.baobeiloupan_listview);
        waitFor(() -> props.getChildCount() == 3);
        assertEquals("恒信花园 | 天宇公馆 | 长安壹号院", texts(props));
        // Two properties are picked, then title_right confirms. The list's result intent is handed
        // to the form by hand, since separately built activities do not pass results to each
        // other.
        props.performItemClick(props.getChildAt(0), 0, 0);
        props.performItemClick(props.getChildAt(1), 1, 0);
        click(list, R.id.title_right);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Picked names are joined by commas in pick order.
        assertEquals("恒信花园,天宇公馆", texts(form.findViewById(R.id.bainjikehuxinxi_loupanname)));
        screenshot(form, "report-form");

        click(form, R.id.bianjikehuxinxi_submmit);
        Dialog tip = waitForDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("报备成功"));
        // received gives the form fields of the last request to that endpoint.
        assertEquals("想要南向", server.received("addcustomer").get("remarks"));
        tip.findViewById(R.id.dlg_tip_ok).performClick();
        assertTrue(form.isFinishing());

        // A pull down reloads the list so it shows the new customer.
        pull(tabs.findViewById(R.id.fhd_listview), true);
        ListView mine = ((PullToRefreshListView) tabs.findViewById(R.id.fhd_listview)).getRefreshableView();
        waitFor(() -> rows(mine) == 2);
        // One row per reported property, with the 天宇公馆 row before the 恒信花园 row.
        assertTrue(texts(mine), texts(mine).matches("张三 .*13911112222.*天宇公馆 \\| 张三 .*恒信花园"));
        // back to the tab from another: each customer once
        click(tabs, R.id.wo_rb);
        click(tabs, R.id.huodong_rb);
        ListView again = ((PullToRefreshListView) tabs.findViewById(R.id.fhd_listview)).getRefreshableView();
        waitFor(() -> rows(again) == 2);
        settle();
        assertEquals(2, rows(again));
    }

    @Test
    public void reportFromAPropertyDetailKeepsThatPropertyAndNoRegionOfAnEarlierForm() throws Exception {
        // An earlier form picks the fourth area and is finished, so anything that form left behind
        // would show in the next report.
        String poster = user("13800000001", 2);
        ActTabNav tabs = loggedIn("13800000001").get();
        ActBianjiKehuXinxi earlier = start(ActBianjiKehuXinxi.class);
        click(earlier, R.id.bianjikehuxinxi_bianjiquyu);
        ListView areas = start(ActDiYu.class, next(earlier)).findViewById(R.id.quyulist);
        waitFor(() -> areas.getChildCount() == 4);
        areas.performItemClick(areas.getChildAt(3), 3, 0);
        earlier.finish();
        Act2LouPanXiangQing detail = start(Act2LouPanXiangQing.class,
                new Intent(tabs, Act2LouPanXiangQing.class).putExtra("id", 5L));
        // The detail screen loads property 5 from the server and shows its name in the title once
        // loaded.
        waitFor(() -> texts(detail.findViewById(R.id.title)).contains("新华时代广场"));
        click(detail, R.id.lp_btn_baobei);
        ActBianjiKehuXinxi form = start(ActBianjiKehuXinxi.class, waitForNext(detail));
        // The form started from the detail already carries that property.
        assertEquals("新华时代广场", texts(form.findViewById(R.id.bainjikehuxinxi_loupanname)));
        click(form, R.id.bianjikehuxinxi_bianjiloupan);
        // With the property fixed, the picker button starts no screen.
        assertEquals(null, next(form));
        fill(form, "孙八", "13966667777");
        click(form, R.id.bianjikehuxinxi_submmit);
        assertTrue(texts(waitForDialog().getWindow().getDecorView()).contains("报备成功"));
        // The earlier form's area is not sent; the region ids field is "0".
        assertEquals("0", server.received("addcustomer").get("araeids"));
        JSONObject row = post("findByStatuOrName", "quser_id", poster).getJSONArray("record").getJSONObject(0);
        assertEquals("新华时代广场 孙八 6", row.getString("propertyName") + " " + row.getString("k_name") + " " + row.getInt("state_c"));
    }

    @Test
    public void reportFormRefusesMissingFieldsNoRegionAFourthPropertyAFractionalAreaAndShowsTheServersRefusal() throws Exception {
        String poster = user("13800000001", 2);
        // The customer is already reported to property 1, so the server will refuse the same
        // report later.
        report(poster, "张三", "13911112222", "1");
        // The form reads the poster's id from the stored settings.
        LinKeApp.spf.setquser_id(poster);
        ActBianjiKehuXinxi form = start(ActBianjiKehuXinxi.class);
        click(form, R.id.bianjikehuxinxi_bianjiquyu);
        ActDiYu region = start(ActDiYu.class, next(form));
        // Each row gives name, phone and the expected toast; fill sets the other fields to valid
        // values, so only the missing one is refused.
        String[][] steps = {{"", "", "请完善姓名"}, {"张三", "", "请完善电话"}, {"张三", "13911112222", "请添加楼盘"}};
        for (String[] s : steps) {
            fill(form, s[0], s[1]);
            click(form, R.id.bianjikehuxinxi_submmit);
            assertEquals(s[2], toast());
        }
        setText(form, R.id.shoujihaoma1, "");
        click(form, R.id.bianjikehuxinxi_bianjiloupan);
        // Opening the picker needs the customer phone first, then an area.
        assertEquals("请输入客户电话", toast());
        setText(form, R.id.shoujihaoma1, "13911112222");
        click(form, R.id.bianjikehuxinxi_bianjiloupan);
        assertEquals("请选择区域", toast());
        // Neither refusal starts the property list.
        assertEquals(null, next(form));
        ListView areas = region.findViewById(R.id.quyulist);
        waitFor(() -> areas.getChildCount() == 4);
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        click(form, R.id.bianjikehuxinxi_bianjiloupan);
        Intent pick = next(form);

        // two areas offer five properties: the fourth pick is refused and three are handed back
        ActBaoBeiLouPanList list = start(ActBaoBeiLouPanList.class, new Intent(form, ActBaoBeiLouPanList.class)
                .putExtra("areasIds", "130102,130104").putExtra("city_id", "0").putExtra("cusphone", "13900000000"));
        ListView props = list.findViewById(R.id.baobeiloupan_listview);
        waitFor(() -> props.getChildCount() == 5);
        for (int i = 0; i < 4; i++) {
            props.performItemClick(props.getChildAt(i), i, 0);
        }
        // The fourth pick is refused, so the returned ids are only the first three.
        assertEquals("同区域最多可以选择三个楼盘报备", toast());
        click(list, R.id.title_right);
        assertEquals("1,2,3", shadowOf(list).getResultIntent().getStringExtra("id"));

        // the customer was reported to 恒信花园 before: the server refuses and its message is shown
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("id", "1").putExtra("loupanname", "恒信花园"));
        // A fractional area is refused on the device before any request is sent.
        setText(form, R.id.baobei_area_min, "80.5");
        click(form, R.id.bianjikehuxinxi_submmit);
        assertEquals("请填写正确面积区间", toast());
        setText(form, R.id.baobei_area_min, "80");
        click(form, R.id.bianjikehuxinxi_submmit);
        assertTrue(texts(waitForDialog().getWindow().getDecorView()).contains("该客户已报备过所选楼盘"));
        // After the refusal the poster still has only the one record.
        assertEquals(1, post("findByStatuOrName", "quser_id", poster).getJSONArray("record").length());
    }

    @Test
    public void myCustomersByStatusAndSearchOpenTheirDetail() throws Exception {
        String poster = user("13800000001", 2);
        String li = report(poster, "李四", "13922223333", "1");
        report(poster, "王五", "13933334444", "3");
        // 李四 is grabbed and booked by the second user, whose display name is 顾问02.
        moveTo(li, user("13800000002", 1), 1);
        ActivityController<ActTabNav> tabs = loggedIn("13800000001");
        ListView list = ((PullToRefreshListView) tabs.get().findViewById(R.id.fhd_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 2);
        FgmtTabFaDan fadan = FgmtTabFaDan.instance;
        // b3 is the status that leaves only the booked customer and sets the title to that status;
        // b1 brings both back.
        filter(fadan.tv_title, fadan.chooseTypeView, R.id.b3);
        waitFor(() -> rows(list) == 1);
        assertEquals("已预约", fadan.tv_title.getText().toString());
        assertTrue(texts(list).startsWith("李四"));
        filter(fadan.tv_title, fadan.chooseTypeView, R.id.b1);
        waitFor(() -> rows(list) == 2);
        // Searches by name and by part of a phone: "2222" matches 13922223333, so only 李四 remains.
        for (String[] s : new String[][] {{"王五", "王五"}, {"2222", "李四"}}) {
            setText(tabs.get(), R.id.fadan_seache, s[0]);
            waitFor(() -> rows(list) == 1 && texts(list).startsWith(s[1]));
        }
        screenshot(tabs.get(), "my-customers");

        // The clicked row is 李四's, the only match the search leaves.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ActKuHeXiangQi detail = start(ActKuHeXiangQi.class, next(tabs.get()));
        waitFor(() -> texts(detail.findViewById(R.id.kehu_tv_name)).equals("客户:李四"));
        String shows = texts(detail.getWindow().getDecorView());
        // The detail shows the consultant's name built by user(), the appointment date sent by
        // moveTo and the reported property.
        assertTrue(shows, shows.contains("接单顾问：顾问02") && shows.contains("预约时间：2030-01-01") && shows.contains("恒信花园"));
        screenshot(detail, "customer-detail");
        click(detail, R.id.rl_beizhu_bujv);
        RemarContentkActivity remark = start(RemarContentkActivity.class, next(detail));
        // The remark is the one report() sent.
        assertEquals("南向", texts(remark.findViewById(R.id.remark_content)));
        click(detail, R.id.kehu_loupan_date);
        dengJiJiLuAct history = start(dengJiJiLuAct.class, next(detail));
        assertTrue(texts(history.findViewById(R.id.dengji_list)).matches("预约 \\| 2030-01-01 \\| 报备 \\| .* \\| 未报备 \\| .*"));
        click(detail, R.id.kehu_btn_callphone);
        // Calling and texting start intents whose data is the customer's phone with the tel: and
        // smsto: schemes.
        assertEquals("tel:13922223333", next(detail).getDataString());
        click(detail, R.id.kehu_btn_sms);
        assertEquals("smsto:13922223333", next(detail).getDataString());
    }

    @Test
    public void myCustomersShowEachFilteredRowOnceKeepTheFilterOnReturnAndPageByFifty() throws Exception {
        String poster = user("13800000001", 2), consultant = user("13800000002", 1);
        // 51 more records, so the poster has 53 and the first page of 50 is full. Phones run
        // 13900001000 to 13900001050.
        for (int i = 0; i < 51; i++) {
            post("addcustomer", "quser_id", poster, "k_name", "客户" + i, "k_phone1", "1390000" + (1000 + i), "propertyIds", "1");
        }
        String first = report(poster, "赵一", "13912340001", "3"), second = report(poster, "赵二", "13912340002", "3");
        moveTo(first, consultant, 0);
        moveTo(second, consultant, 0);
        ActivityController<ActTabNav> tabs = loggedIn("13800000001");
        PullToRefreshListView pull = tabs.get().findViewById(R.id.fhd_listview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 50);
        String address = System.getProperty("lingke.server");
        // Port 1 makes the next page's request fail; the address is restored in finally so the
        // rest of the test reaches the server.
        System.setProperty("lingke.server", "http://127.0.0.1:1"); // the next page fails to load
        try {
            pull(pull, false);
            waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
        } finally {
            System.setProperty("lingke.server", address);
        }
        // The retried pull loads the remaining 3 rows after the failed attempt.
        pull(pull, false);
        waitFor(() -> rows(list) == 53);

        FgmtTabFaDan fadan = FgmtTabFaDan.instance;
        // b3 matches none of the 53; b2 matches the two grabbed customers.
        filter(fadan.tv_title, fadan.chooseTypeView, R.id.b3);
        waitFor(() -> rows(list) == 0);
        filter(fadan.tv_title, fadan.chooseTypeView, R.id.b2);
        waitFor(() -> rows(list) >= 2);
        // settle and then an exact count, so a late second answer that added duplicates would
        // show.
        settle();
        assertEquals(2, rows(list));
        // Position 2 opens first and position 1 opens second, the newer record.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(first, next(tabs.get()).getStringExtra("customer_id"));
        // Going through stop and restart keeps the chosen filter, both in the title and in the
        // rows.
        tabs.pause().stop().restart().start().resume();
        assertEquals("已报备", fadan.tv_title.getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(second, next(tabs.get()).getStringExtra("customer_id"));

        setText(tabs.get(), R.id.fadan_seache, "赵一");
        waitFor(() -> rows(list) == 1);
        // A search sends the typed text together with the state_c value of the chosen filter, "0"
        // here.
        assertEquals("赵一", server.received("findByStatuOrName").get("nameOrphone"));
        assertEquals("0", server.received("findByStatuOrName").get("state_c"));
    }

    @Test
    public void grabHallGrabsACustomerIntoMyCustomers() throws Exception {
        String poster = user("13800000001", 2);
        report(poster, "李四", "13922223333", "1");
        report(poster, "王五", "13933334444", "3");
        // The second user is a full-time consultant (kind 1) and sees the grab hall.
        user("13800000002", 1);
        ActivityController<ActTabNav> tabs = loggedIn("13800000002");
        click(tabs.get(), R.id.jvchang_rb);
        ListView hall = tabs.get().findViewById(R.id.fhd_listview);
        waitFor(() -> hall.getChildCount() == 2);
        // The hall lists one row per property with grabbed and not yet grabbed counts; 李四 waits on
        // 恒信花园 and 王五 on 北辰御园.
        assertTrue(texts(hall), texts(hall).matches("恒信花园 .*已抢单  \\| 0人 \\|   未抢单  \\| 1人 .* \\| 北辰御园 .*"));
        screenshot(tabs.get(), "grab-hall");

        hall.getChildAt(0).findViewById(R.id.lp_kehumore).performClick();
        ActMoreKeHu more = start(ActMoreKeHu.class, next(tabs.get()));
        ListView customers = more.findViewById(R.id.morekehu_list);
        waitFor(() -> customers.getChildCount() == 1);
        assertEquals("李四 | 抢单", texts(customers));
        // The dianji button grabs the customer; the row changes once the success toast has
        // appeared.
        customers.getChildAt(0).findViewById(R.id.dianji).performClick();
        waitFor(() -> "抢单成功".equals(toast()));
        assertEquals("李四 | 已抢单", texts(customers));
        // A fresh getView with no recycled view shows the same state, so the adapter's data
        // changed and not only the visible row.
        assertEquals("李四 | 已抢单", texts(customers.getAdapter().getView(0, null, customers))); // as the row is bound again
        screenshot(more, "more-customers");

        // Restarting the tabs reloads the hall, which now lists only the property with a customer
        // still to grab.
        tabs.pause().stop().restart().start().resume();
        waitFor(() -> hall.getChildCount() == 1);
        assertTrue(texts(hall).startsWith("北辰御园"));
        // radio_kehu switches the same list to the consultant's own customers.
        tabs.get().findViewById(R.id.radio_kehu).performClick();
        waitFor(() -> hall.getChildCount() == 1 && texts(hall).equals("李四 | 已报备 | 恒信花园"));
        FgmtTabTiangDan qiangdan = FgmtTabTiangDan.instance;
        View all = tabs.get().findViewById(R.id.rl_all_tiangdan);
        // The filter popup hangs off rl_all_tiangdan; b3 matches nothing and b2 the grabbed
        // customer.
        filter(all, qiangdan.chooseTypeView, R.id.b3);
        waitFor(() -> hall.getChildCount() == 0);
        filter(all, qiangdan.chooseTypeView, R.id.b2);
        waitFor(() -> hall.getChildCount() == 1);
        setText(tabs.get(), R.id.et_seach, "李");
        // The search goes to likeFindCustomer with the typed text as content.
        waitFor(() -> server.received("likeFindCustomer") != null);
        assertEquals("李", server.received("likeFindCustomer").get("content"));
        waitFor(() -> texts(hall).equals("李四 | 已报备 | 恒信花园"));
    }

    @Test
    public void myGrabbedCustomersShowAllAgainAfterASearchAndTheirNewStageOnReturn() throws Exception {
        String poster = user("13800000001", 2), consultant = user("13800000002", 1);
        String li = report(poster, "李四", "13922223333", "1");
        moveTo(li, consultant, 0);
        moveTo(report(poster, "王五", "13933334444", "3"), consultant, 0);
        ActivityController<ActTabNav> tabs = loggedIn("13800000002");
        click(tabs.get(), R.id.jvchang_rb);
        click(tabs.get(), R.id.radio_kehu);
        ListView mine = tabs.get().findViewById(R.id.fhd_listview);
        waitFor(() -> mine.getChildCount() == 2);
        setText(tabs.get(), R.id.et_seach, "李");
        waitFor(() -> mine.getChildCount() == 1);
        // Clearing the search shows all grabbed customers again.
        setText(tabs.get(), R.id.et_seach, "");
        waitFor(() -> mine.getChildCount() == 2);
        // the customer is followed up on its detail screen, then the tab shows again
        post("addAppointTime", "customer_id", li, "date", "2030-1-1");
        tabs.pause().stop().restart().start().resume();
        waitFor(() -> texts(mine).contains("李四 | 已预约"));
    }

    @Test
    public void aSearchTypedWhileMyGrabbedCustomersStillLoadShowsItsMatches() throws Exception {
        String poster = user("13800000001", 2), consultant = user("13800000002", 1);
        moveTo(report(poster, "李四", "13922223333", "1"), consultant, 0);
        ActivityController<ActTabNav> tabs = loggedIn("13800000002");
        click(tabs.get(), R.id.jvchang_rb);
        // The no-op executor never runs AsyncTasks, so the load of my customers never finishes
        // before the search is typed.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the load of my customers has not finished
        click(tabs.get(), R.id.radio_kehu);
        setText(tabs.get(), R.id.et_seach, "李");
        ListView mine = tabs.get().findViewById(R.id.fhd_listview);
        waitFor(() -> texts(mine).startsWith("李四"));
    }

    @Test
    public void aCustomerGrabbedMeanwhileIsRefusedToTheNextConsultant() throws Exception {
        String poster = user("13800000001", 2);
        String li = report(poster, "李四", "13922223333", "1");
        String first = user("13800000002", 1), second = user("13800000003", 1);
        // The second consultant is the one using the app.
        LinKeApp.spf.setquser_id(second);
        ActMoreKeHu more = start(ActMoreKeHu.class, new Intent(RuntimeEnvironment.getApplication(), ActMoreKeHu.class).putExtra("id", 1L));
        ListView customers = more.findViewById(R.id.morekehu_list);
        waitFor(() -> customers.getChildCount() == 1);
        // The first consultant grabs the customer on the server after the list has loaded, so the
        // row still offers the grab.
        post("addCustomerQuserId", "quser_id", first, "customer_id", li);
        customers.getChildAt(0).findViewById(R.id.dianji).performClick();
        waitFor(() -> "抢单失败".equals(toast()));
        // After the refusal the row keeps offering the grab, and the server gives the customer to
        // the first consultant only.
        assertEquals("李四 | 抢单", texts(customers));
        assertEquals(1, post("findALLSubordinateCustomer", "quser_id", first).getJSONArray("customer").length());
        assertEquals(0, post("findALLSubordinateCustomer", "quser_id", second).getJSONArray("customer").length());
    }

    // ---------------------------------------------------------------- steps

    /** Starts the app as the launcher does, logged in as the user, and returns the tabs once the app knows the user. */
    static ActivityController<ActTabNav> loggedIn(String phone) throws Exception {
        // Stored settings as after a login, with the real id from the server, so the welcome
        // screen goes straight to the tabs.
        LinKeApp.spf.setFirst(false);
        LinKeApp.spf.setLogin(true);
        LinKeApp.spf.setquserPhone(phone);
        LinKeApp.spf.setPwd("pw");
        LinKeApp.spf.setquser_id(post("androidQlogin", "quserName", phone, "Password", "pw").getString("quser_id"));
        ActWelCome welcome = Robolectric.buildActivity(ActWelCome.class).setup().get();
        // Moves the main looper's clock three seconds ahead so delayed work posted by the welcome
        // screen runs before its next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActivityController<ActTabNav> tabs = Robolectric.buildActivity(ActTabNav.class, next(welcome)).setup();
        // freshApp set KIND to 0, so a non-zero value means the tabs have loaded the user.
        waitFor(() -> LinKeApp.KIND != 0);
        return tabs;
    }

    /**
     * Valid defaults for the fields the tests do not vary: room 3 and an area of 80 to 120.
     */
    private static void fill(ActBianjiKehuXinxi form, String name, String phone) {
        setText(form, R.id.kehuxingming, name);
        setText(form, R.id.shoujihaoma1, phone);
        setText(form, R.id.baobei_room, "3");
        setText(form, R.id.baobei_area_min, "80");
        setText(form, R.id.baobei_area_max, "120");
    }

    /** Taps the status title and one of the status buttons of its popup. */
    private static void filter(View title, View popup, int button) {
        // The popup is a view the fragment keeps, so its buttons can be clicked after the title
        // opens it.
        title.performClick();
        popup.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The end of a pull gesture on the list: down refreshes it, up loads the next page. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list, boolean down) throws Exception {
        // Reads the listener the screen registered from a private field of PullToRefreshBase and
        // calls it directly, skipping the touch gesture and its animation.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> gesture = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
        if (down) {
            gesture.onPullDownToRefresh(list);
        } else {
            gesture.onPullUpToRefresh(list);
        }
    }

    /** Rows of a list, less its header and footer. */
    private static int rows(ListView list) {
        // An adapter still missing counts as 0 rows, so waitFor conditions do not throw before the
        // first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }



    /**
     * Picks a picture in the chooser (0 gallery, 1 camera), answers the gallery or the camera, then the crop, as the
     * device's apps do: the picture is a real JPEG file that the picture store serves.
     */
    static void photo(Activity screen, int choice) throws Exception {
        // By default the gallery answers with a media store address.
        photo(screen, choice, "content://media/external/images/media/1");
    }

    /** A picture that a documents provider serves: it keeps no file path. */
    static final String DOCUMENT = "content://com.android.providers.media.documents/document/image%3A1";

    /** As above, the gallery answering the picture's address. */
    static void photo(Activity screen, int choice, String picked) throws Exception {
        // Read before the pick; the wait ends once received returns a different object for
        // uploadFile.
        Map<String, String> upload = server.received("uploadFile");
        File file = new File(screen.getCacheDir(), "picture.jpg");
        // A real 300 by 200 JPEG in the screen's cache folder, so decoding and upload work on
        // actual bytes.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set before the providers are registered, because every query and call reads it.
        Pictures.file = file;
        // One provider class serves both the media store and the documents authority, so both
        // kinds of address reach the same file.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Pictures.class, Uri.parse(DOCUMENT).getAuthority());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // The intent of the chosen app. A camera intent carries EXTRA_OUTPUT, and the picture is
        // copied there as a camera would write it; a gallery intent has none.
        Intent app = next(screen);
        Uri output = app.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // First result: the gallery or camera answer, with the picked address as data.
        shadowOf(screen).receiveResult(app, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Second result: the crop screen's answer, the decoded picture as the "data" extra.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
        waitFor(() -> server.received("uploadFile") != upload);
        settle();
    }

    /** The device's picture store as the gallery and camera leave it: one picture file. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so every provider instance serves the file the last photo call wrote.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The media store is asked for a DATA column holding the file path; the documents
            // authority gets only a display name.
            boolean media = MediaStore.AUTHORITY.equals(uri.getAuthority());
            MatrixCursor c = new MatrixCursor(new String[] {media ? MediaStore.Images.Media.DATA : OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {media ? file.getPath() : file.getName()});
            return c;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle b = new Bundle();
            // Answers any method with the file at the given path as an EXTRA_STREAM file URI.
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return b;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- the server, as the other users' phones use it

    /** A registered, approved user (kind 1 full-time consultant, 2 part-time); returns its id. */
    static String user(String phone, int kind) throws Exception {
        // Display name is "顾问" plus the phone from index 9, so "13800000002" gives "顾问02".
        String id = post("qregister", "quserName", phone, "Password", "pw", "kind", "" + kind).getString("quser_id");
        post("mydataupdate", "quser_id", id, "realName", "顾问" + phone.substring(9));
        post("staff", "step", "profile", "id", id);
        return id;
    }

    /** Reports a customer to the properties; returns the id of the newest record of the poster. */
    static String report(String poster, String name, String phone, String properties) throws Exception {
        // Fixed layout, area and remarks; tests check "南向" on the detail and remark screens.
        post("addcustomer", "quser_id", poster, "k_name", name, "k_phone1", phone, "propertyIds", properties, "layout", "2",
                "min_total_area", "80", "max_total_area", "100", "remarks", "南向");
        return post("findByStatuOrName", "quser_id", poster).getJSONArray("record").getJSONObject(0).getString("customer_id");
    }

    /** The consultant grabs the customer and follows it up to the stage: 0 grabbed, 1 visit booked, 3 visited, 4 deal. */
    static void moveTo(String customer, String consultant, int stage) throws Exception {
        // Each stage also posts the steps of the earlier ones, and unlisted stages act as the one
        // below: moveTo(c, k, 3) grabs, books and posts the visit proof, and 2 acts as 1.
        post("addCustomerQuserId", "quser_id", consultant, "customer_id", customer);
        if (stage >= 1) {
            post("addAppointTime", "customer_id", customer, "date", "2030-1-1", "status", "1");
        }
        if (stage >= 3) {
            post("addVisitProve", "customer_id", customer);
        }
        if (stage >= 4) {
            post("addCardRecord", "customer_id", customer);
            post("staff", "step", "voucher", "id", customer);
        }
    }

    /** The stage of the customer that the server keeps. */
    static int stage(String customer) throws Exception {
        // Reads state_c from the customer's details.
        return post("findCustomerDetails", "customer_id", customer).getJSONObject("customer").getInt("state_c");
    }

}
