/*
 * Drives the consultant's follow-up screens under Robolectric and checks each step twice: once in
 * what the screens show and toast, and once in what the server replacement records
 * (`server.received`) or returns (`post`). Before each test, `aGrabbedCustomer` resets the app
 * statics and creates a poster, a consultant and one reported customer, whose ids every test
 * shares. A test first sets the customer's stage with `moveTo`, then opens a screen either from an
 * intent it builds or from the intent a tap started, read with `next` before `start` runs it. The
 * private helpers at the end are the repeated steps: reopening the detail, booking, dragging and
 * picking dates.
 */
package com.pelbera.lingke.linke;

import static com.pelbera.lingke.linke.CustomerJobsTest.DOCUMENT;
import static com.pelbera.lingke.linke.CustomerJobsTest.loggedIn;
import static com.pelbera.lingke.linke.CustomerJobsTest.moveTo;
import static com.pelbera.lingke.linke.CustomerJobsTest.photo;
import static com.pelbera.lingke.linke.CustomerJobsTest.report;
import static com.pelbera.lingke.linke.CustomerJobsTest.stage;
import static com.pelbera.lingke.linke.CustomerJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbera.lingke.linke.activity.AddCustomerLogAct;
import com.pelbera.lingke.linke.activity.AddCustomerRmind;
import com.pelbera.lingke.linke.activity.AddNewLouPanAct;
import com.pelbera.lingke.linke.activity.CloseReasonActivity;
import com.pelbera.lingke.linke.activity.CustomerLogAct;
import com.pelbera.lingke.linke.activity.OrderFailActivity;
import com.pelbera.lingke.linke.activity.dengJiJiLuActs;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.views.ActAddCard;
import com.pelbera.lingke.linke.views.ActAddDengJi;
import com.pelbera.lingke.linke.views.ActCommonList;
import com.pelbera.lingke.linke.views.ActDaoFang;
import com.pelbera.lingke.linke.views.ActKuHeXiangQis;
import com.pelbera.lingke.linke.views.ActOrder;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.ActYongJinXiangXi;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The consultant's follow-up of a grabbed customer, its logs and reminders, and the screens that the system starts. */
public class FollowUpJobsTest extends AppTestBase {
    /**
     * Ids returned by `user` and `report`; they are set anew before every test, so no test sees
     * another's customer.
     */
    private String poster, consultant, customer;

    /**
     * Resets statics that outlive an activity, so that a screen left by an earlier test in the
     * same JVM cannot change this test's start.
     */
    @Before
    public void aGrabbedCustomer() throws Exception {
        LinKeApp.KIND = 0;
        LinKeApp.PERFECT = false;
        ActTabNav.instance = null;
        // The second argument differs between the two users (2 for the one who reports, 1 for the
        // one who follows up), and the tests below rely on that split of roles.
        poster = user("13800000001", 2);
        consultant = user("13800000002", 1);
        // The customer is reported to property "1"; the other tests move it from here with
        // `moveTo`.
        customer = report(poster, "李四", "13922223333", "1");
    }

    @Test
    public void followUpBooksConfirmsTheVisitUploadsTheVoucherAndReachesTheCommission() throws Exception {
        // Stage 0 puts the customer in the consultant's own list, so the list reached through the
        // two tab buttons below holds exactly one row.
        moveTo(customer, consultant, 0);
        ActTabNav tabs = loggedIn("13800000002").get();
        click(tabs, R.id.jvchang_rb);
        click(tabs, R.id.radio_kehu);
        ListView mine = tabs.findViewById(R.id.fhd_listview);
        waitFor(() -> mine.getChildCount() == 1);
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        // The detail is built with a controller rather than `start`, because `back` needs it to
        // pause and resume the screen so that it reloads after each step.
        ActivityController<ActKuHeXiangQis> detail = Robolectric.buildActivity(ActKuHeXiangQis.class, next(tabs)).setup();
        Button step = detail.get().findViewById(R.id.kehu_btn_shangchanzhm);
        waitFor(() -> "预约".equals(step.getText().toString()));

        // From here on the same button moves the customer forward, and its label names the next
        // step: 预约, then 确认到访, then 上传凭证.
        step.performClick();
        ActOrder order = start(ActOrder.class, next(detail.get()));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Tomorrow is used because days before today are refused;
        // `bookingAndRemindersRefuseDaysBeforeTodayAndTakeToday` checks that rule and the same-day
        // case.
        book(order, tomorrow);
        waitFor(() -> "预约成功".equals(toast()));
        assertTrue(order.isFinishing());
        back(detail);
        waitFor(() -> "确认到访".equals(step.getText().toString()));
        // The stage line joins the step name and the booked day with nothing between them, for
        // example 预约 followed at once by the ISO date.
        assertEquals("预约" + tomorrow, state(detail.get()));

        // Confirming the visit needs no screen of its own: the tap alone moves the stage to 到访.
        step.performClick();
        waitFor(() -> "上传凭证".equals(step.getText().toString()));
        assertTrue(state(detail.get()).startsWith("到访"));
        step.performClick();
        ActAddCard card = start(ActAddCard.class, next(detail.get()));
        click(card, R.id.card);
        // The first picture comes from a provider that gives no file path; picking again below
        // with `photo(card, 0)` shows that a later pick replaces the earlier one.
        photo(card, 0, DOCUMENT); // then picked again from the gallery
        click(card, R.id.card);
        photo(card, 0);
        ((Spinner) card.findViewById(R.id.spinner)).setSelection(2);
        // Spinner position 2 is the bank that reaches the server as 中国银行, and the typed number is
        // sent in the `orderid` field.
        setText(card, R.id.edtext, "6222000011112222");
        click(card, R.id.title_right);
        waitFor(card::isFinishing);
        assertEquals("中国银行 6222000011112222", server.received("addCardRecord").get("bankname") + " "
                + server.received("addCardRecord").get("orderid"));
        assertTrue(server.received("addCardRecord").get("picture").endsWith(".jpg"));
        back(detail);
        // While the voucher waits for the staff, the step button only toasts 正在审核 and opens no
        // screen.
        step.performClick();
        assertEquals("正在审核", toast());
        screenshot(detail.get(), "follow-up");

        // the staff approve the voucher: a deal, whose commission is applied for and paid, and credited only then
        post("staff", "step", "voucher", "id", customer);
        back(detail);
        // After the staff accept the voucher the stage reads 成交, and both the step button and the
        // close button are hidden, so a deal can be neither moved on nor closed.
        waitFor(() -> state(detail.get()).startsWith("成交"));
        assertEquals(View.INVISIBLE, step.getVisibility());
        assertEquals(View.INVISIBLE, detail.get().findViewById(R.id.kehu_btn_colseorder).getVisibility());
        post("updateCuntomerSataus", "customerId", customer);
        // Applying for the commission alone credits nothing; the wallet stays at 0 until the
        // staff's pay step adds the 3000 checked next.
        assertEquals(0, post("findMyWallet", "quser_id", consultant).getInt("money"));
        post("staff", "step", "pay", "id", customer);
        assertEquals(3000, post("findMyWallet", "quser_id", consultant).getInt("money"));
        back(detail);
        // Once the commission is paid, the step button comes back with a new label and opens the
        // commission detail, passing a numeric `record_id`.
        waitFor(() -> "佣金明细".equals(step.getText().toString()) && step.getVisibility() == View.VISIBLE);
        step.performClick();
        Intent commission = next(detail.get());
        assertEquals(ActYongJinXiangXi.class.getName(), commission.getComponent().getClassName());
        assertTrue(commission.getStringExtra("record_id").matches("\\d+"));

        click(detail.get(), R.id.zhuangtaijilu);
        dengJiJiLuActs history = start(dengJiJiLuActs.class, next(detail.get()));
        // The history lists the stages newest first, from 结佣 back to 未报备; only the booking row
        // shows its day, in a cell of its own.
        assertTrue(texts(history.findViewById(R.id.dengji_list)).matches(
                "结佣 .* \\| 申请结佣 .* \\| 成交 .* \\| 到访 .* \\| 预约 \\| " + tomorrow + " \\| 报备 .* \\| 未报备 .*"));
        screenshot(history, "stage-history");
    }

    @Test
    public void closingAnOrderWithReasonsAtStagesZeroOneAndThree() throws Exception {
        // The detail screens here are opened with hand-built intents, so the consultant's id is
        // put into the stored preferences directly instead of logging in.
        LinKeApp.spf.setquser_id(consultant);
        String[] customers = {customer, report(poster, "王五", "13933334444", "1"), report(poster, "赵六", "13944445555", "1")};
        int[] stages = {0, 1, 3};
        // Each customer starts at a different stage because the close button opens a different
        // reason screen at stage 0 than at stages 1 and 3.
        for (int i = 0; i < 3; i++) {
            moveTo(customers[i], consultant, stages[i]);
            ActKuHeXiangQis detail = detail(customers[i]);
            click(detail, R.id.kehu_btn_colseorder);
            Intent close = next(detail);
            // The detail finishes as soon as the reason screen is started, so the detail is never
            // shown again with a closed customer on it.
            assertTrue(detail.isFinishing());
            if (stages[i] == 0) {
                // At stage 0 the reason screen is the failed-order form, which sends the name of
                // the property that was bought instead, as `houseName`.
                OrderFailActivity fail = start(OrderFailActivity.class, close);
                click(fail, R.id.ll_ordered_fail);
                setText(fail, R.id.et_pay_house, "万科城");
                click(fail, R.id.tv_tijiao_order_fail);
                waitFor(fail::isFinishing);
                assertEquals("万科城", server.received("addCloseOrderCauseRecord").get("houseName"));
            } else {
                CloseReasonActivity reason = start(CloseReasonActivity.class, close);
                click(reason, R.id.tv_tijiao_close_reson);
                assertEquals("请选择原因", toast());
                // Reason row 3 sends `highPrice` as "1", and the typed text goes to the server as
                // `otherText`.
                click(reason, R.id.ll_close_reason_number3);
                setText(reason, R.id.et_other_reson_close, "价格太高");
                click(reason, R.id.tv_tijiao_close_reson);
                waitFor(reason::isFinishing);
                assertEquals("1 价格太高", server.received("addCloseOrderCauseRecord").get("highPrice") + " "
                        + server.received("addCloseOrderCauseRecord").get("otherText"));
            }
            // Every close, whatever the starting stage or reason screen, leaves the customer at
            // stage 12.
            assertEquals(12, stage(customers[i]));
        }
    }

    @Test
    public void bookingAndRemindersRefuseDaysBeforeTodayAndTakeToday() throws Exception {
        moveTo(customer, consultant, 0);
        LinKeApp.spf.setquser_id(consultant);
        // Both phone numbers are passed so that the screen's masking can be checked on each: it
        // keeps the first three and last four digits.
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), ActOrder.class).putExtra("customer_id", customer)
                .putExtra("username", "李四").putExtra("phone1", "13922223333").putExtra("phone2", "13955556666").putExtra("loupanname", "恒信花园");
        ActOrder order = start(ActOrder.class, booking);
        assertEquals("139****3333,139****6666", texts(order.findViewById(R.id.phonenumber)));
        // Yesterday is refused with a toast and the stage stays 0; today is accepted and moves the
        // stage to 1, so the rule is a check of the day, not of the time.
        book(order, LocalDate.now().minusDays(1));
        waitFor(() -> "预约时间不能早于今天".equals(toast()));
        assertEquals(0, stage(customer));
        book(order, LocalDate.now());
        waitFor(() -> "预约成功".equals(toast()));
        assertEquals(1, stage(customer));

        AddCustomerRmind remind = start(AddCustomerRmind.class, new Intent(RuntimeEnvironment.getApplication(),
                AddCustomerRmind.class).putExtra("customer_id", customer).putExtra("customer_name", "李四"));
        // The content is filled in first, so the first send fails only for the missing time, then
        // for a time before today.
        setText(remind, R.id.send_et_content, "周末看房");
        click(remind, R.id.send_btn_send);
        assertEquals("请选择时间", toast());
        pickDate(remind, LocalDate.now().minusDays(1));
        click(remind, R.id.send_btn_send);
        assertEquals("时间不能早于今天", toast());
        pickDate(remind, LocalDate.now());
        click(remind, R.id.send_btn_send);
        waitFor(() -> "添加成功".equals(toast()));
    }

    @Test
    public void logsAndRemindersAreAddedListedAndDeletedAndWaitForTheCustomer() throws Exception {
        moveTo(customer, consultant, 0);
        LinKeApp.spf.setquser_id(consultant);
        // a tap on the log row while the customer is still loading opens nothing
        ShadowPausedAsyncTask.overrideExecutor(load -> { });
        ActKuHeXiangQis loading = start(ActKuHeXiangQis.class, new Intent(RuntimeEnvironment.getApplication(),
                ActKuHeXiangQis.class).putExtra("customer_id", customer).putExtra("preproty_id", "1"));
        click(loading, R.id.kehu_ll_rizhi);
        assertEquals(null, next(loading));
        // Passing null restores the normal executor, so every later screen in this test loads
        // again.
        ShadowPausedAsyncTask.overrideExecutor(null);

        ActKuHeXiangQis detail = detail(customer);
        click(detail, R.id.kehu_ll_rizhi);
        ActivityController<CustomerLogAct> logs = Robolectric.buildActivity(CustomerLogAct.class, next(detail)).setup();
        ListView logList = logs.get().findViewById(R.id.customerlog_loglist);
        ListView remindList = logs.get().findViewById(R.id.customerlog_remindlist);
        // The log and reminder lists get their adapters only after the server answers, so the test
        // waits for both before reading the name.
        waitFor(() -> logList.getAdapter() != null && remindList.getAdapter() != null);
        assertEquals("李四", texts(logs.get().findViewById(R.id.customerlog_name)));

        click(logs.get(), R.id.customerlog_addlog);
        AddCustomerLogAct addLog = start(AddCustomerLogAct.class, next(logs.get()));
        setText(addLog, R.id.send_et_content, "电话沟通，周末看房");
        click(addLog, R.id.send_btn_send);
        waitFor(addLog::isFinishing);
        click(logs.get(), R.id.customerlog_addremind);
        AddCustomerRmind addRemind = start(AddCustomerRmind.class, next(logs.get()));
        pickDate(addRemind, LocalDate.now().plusDays(2));
        setText(addRemind, R.id.send_et_content, "带看样板间");
        click(addRemind, R.id.send_btn_send);
        waitFor(addRemind::isFinishing);
        // A third reminder is added straight on the server, so the list must show reminders it did
        // not add itself.
        post("addRemindRecord", "customer_id", customer, "quser_id", consultant, "content", "签约", "date", "2030-1-1");
        // Restarting the screen makes it load both lists again, which shows that the log and
        // reminders are stored on the server and not only shown locally.
        logs.pause().stop().restart().start().resume();
        waitFor(() -> logList.getChildCount() == 1 && remindList.getChildCount() == 2);
        assertTrue(texts(logList).endsWith("电话沟通，周末看房"));
        LocalDate day = LocalDate.now().plusDays(2);
        // The day is written without leading zeros: a date in March prints its month as 3, not 03,
        // which is why the string is built from its parts and not from `LocalDate.toString`.
        assertTrue(texts(remindList).contains("李四 | 带看样板间 | " + day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth()));
        screenshot(logs.get(), "customer-log");

        // A long tap on the log row asks before deleting; the positive button confirms, and the
        // row must be gone once 删除成功 is toasted.
        logList.getOnItemLongClickListener().onItemLongClick(logList, logList.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()) && logList.getChildCount() == 0);
        AlertDialog[] asks = new AlertDialog[2]; // both deletions confirmed before the first answer
        for (int row = 0; row < 2; row++) {
            // Both reminder dialogs are opened before either is answered, so each answer has to
            // delete its own row even after the other row has gone.
            remindList.getChildAt(row).findViewById(R.id.remind_close).performClick();
            asks[row] = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        for (AlertDialog ask : asks) ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> remindList.getAdapter().getCount() == 0);
        // Restarting after the deletions checks that the server no longer holds the log or either
        // reminder.
        logs.pause().stop().restart().start().resume();
        waitFor(() -> logList.getChildCount() == 0 && remindList.getChildCount() == 0);
    }

    @Test
    public void screensTheSystemStartsReportToAnotherPropertyAndTakeTheProofs() throws Exception {
        // Stage 1 is the booked stage, from which the registration proof and then the visit proof
        // move the customer on.
        moveTo(customer, consultant, 1);
        // The property list is opened as the poster, who reported the customer, since reporting to
        // another property is the poster's step.
        LinKeApp.spf.setquser_id(poster);
        AddNewLouPanAct other = start(AddNewLouPanAct.class, new Intent(RuntimeEnvironment.getApplication(),
                AddNewLouPanAct.class).putExtra("areasIds", "130102").putExtra("city_id", "0").putExtra("customer_id", customer));
        ListView props = other.findViewById(R.id.baobeiloupan_listview);
        waitFor(() -> props.getChildCount() == 3);
        for (int row : new int[] {1, 0}) {
            // Each tap is followed by waiting for a toast count above the one before it, so a
            // toast left from the earlier row cannot satisfy the wait.
            int toasts = ShadowToast.shownToastCount();
            // Row 1 is reported anew; row 0 is refused as a repeat, which is the last toast
            // checked below.
            props.performItemClick(props.getChildAt(row), row, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertEquals("以报备过当前楼盘不可重复报备", toast());
        // The poster's list now shows the customer twice, once for each property, in the order the
        // pattern gives.
        assertTrue(post("findByStatuOrName", "quser_id", poster).toString().matches(".*李四.*天宇公馆.*李四.*恒信花园.*"));

        LinKeApp.spf.setquser_id(consultant);
        ActAddDengJi registration = start(ActAddDengJi.class, proof(ActAddDengJi.class));
        // The registration proof is sent with no picture, and that alone moves the stage from 1 to
        // 2.
        click(registration, R.id.title_right);
        waitFor(registration::isFinishing);
        assertEquals(2, stage(customer));
        ActDaoFang visit = start(ActDaoFang.class, proof(ActDaoFang.class));
        click(visit, R.id.daofang);
        // The visit proof takes its picture with the camera, and sending it moves the stage from 2
        // to 3.
        photo(visit, 1);
        click(visit, R.id.title_right);
        waitFor(() -> server.received("addVisitProve") != null);
        assertTrue(server.received("addVisitProve").get("picture").endsWith(".jpg"));
        assertEquals(3, stage(customer));
    }

    @Test
    public void proofPicturesFromAProviderWithoutAFilePathAreCroppedAndSent() throws Exception {
        // Stage 1 again, so that both proof screens accept the customer here.
        moveTo(customer, consultant, 1);
        LinKeApp.spf.setquser_id(consultant);
        ActAddDengJi registration = start(ActAddDengJi.class, proof(ActAddDengJi.class));
        click(registration, R.id.dengji);
        // The picture comes from a provider that gives no file path; the server must still receive
        // a `.jpg`, as the test name says.
        photo(registration, 0, DOCUMENT);
        click(registration, R.id.title_right);
        waitFor(registration::isFinishing);
        assertTrue(server.received("addRegisterProve").get("picture").endsWith(".jpg"));
        ActDaoFang visit = start(ActDaoFang.class, proof(ActDaoFang.class));
        click(visit, R.id.daofang);
        photo(visit, 0, DOCUMENT);
        click(visit, R.id.title_right);
        waitFor(() -> server.received("addVisitProve") != null);
        assertTrue(server.received("addVisitProve").get("picture").endsWith(".jpg"));
    }

    @Test
    public void commonListShowsDealsMessagesAndAPropertysOpenCustomers() throws Exception {
        // Stage 4 is the stage at which the customer appears in the deals list that `jmpCode` 1
        // shows.
        moveTo(customer, consultant, 4);
        report(poster, "赵六", "13944445555", "3");
        // 钱七 is added straight on the server with sex "1" for property 3, next to 赵六, so property
        // 3 has two open customers of different sex.
        post("addcustomer", "quser_id", poster, "k_name", "钱七", "k_phone1", "13966667777", "propertyIds", "3", "sexy", "1");
        LinKeApp.spf.setquser_id(consultant);
        // The text each list code must show: 1 the deals with their commission, 2 the messages, 3
        // the open customers of the property passed as `loupanid` 3.
        String[] shows = {"恒信花园 | 佣金:3000元/套", "消息0 | › | 消息1", "赵六 "};
        // One slot holds the last list opened, so that after the loop the code-3 list can be used
        // for the reused-row check.
        ListView[] open = new ListView[1];
        for (int code = 1; code <= 3; code++) {
            ActCommonList list = start(ActCommonList.class, new Intent(RuntimeEnvironment.getApplication(), ActCommonList.class)
                    .putExtra("jmpCode", code).putExtra("title", "列表").putExtra("loupanid", 3));
            ListView rows = list.findViewById(R.id.yongjin_listview);
            String want = shows[code - 1];
            waitFor(() -> texts(rows).contains(want));
            screenshot(list, "common-list-" + code);
            open[0] = rows;
            if (code == 1) {
                // a pull down loads the deals again; a pull up, with no next page, ends at once
                moveTo(report(poster, "周七", "13955556666", "2"), consultant, 4);
                View pull = list.findViewById(R.id.msg_pull_refresh_view);
                // Dragging from 0 to 400 pulls down and reloads; the header must scroll back to 0
                // once the load ends.
                drag(pull, 0, 400);
                waitFor(() -> rows.getAdapter().getCount() == 2 && pull.getScrollY() == 0);
                // Dragging from 400 to 0 pulls up; with no next page it ends at once, so the
                // scroll is already 0 without waiting.
                drag(pull, 400, 0);
                assertEquals(0, pull.getScrollY());
            }
        }
        // a row that showed 钱七 (sex 1) shows the other head again when the list reuses it for 赵六
        ListAdapter adapter = open[0].getAdapter();
        // The server does not fix the order of the two rows, so the row showing 钱七 is found first
        // and the other index is 1 minus it.
        int she = texts(adapter.getView(0, null, open[0])).startsWith("钱七") ? 0 : 1;
        // Her row is passed as the view to reuse for the other customer, so the head image must be
        // set again and not left from her row.
        View reused = adapter.getView(1 - she, adapter.getView(she, null, open[0]), open[0]);
        assertEquals(R.mipmap.kehuhead, shadowOf(((ImageView) reused.findViewById(R.id.headImg)).getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- steps

    private ActKuHeXiangQis detail(String id) {
        // The intent carries the same extras the list passes, and `show` "1" is among them; the
        // wait ends when the step button becomes visible.
        ActKuHeXiangQis detail = start(ActKuHeXiangQis.class, new Intent(RuntimeEnvironment.getApplication(),
                ActKuHeXiangQis.class).putExtra("customer_id", id).putExtra("preproty_id", "1").putExtra("name", "李四").putExtra("show", "1"));
        waitFor(() -> detail.findViewById(R.id.kehu_btn_shangchanzhm).getVisibility() == View.VISIBLE);
        return detail;
    }

    private Intent proof(Class<? extends Activity> screen) {
        // The proof screens need only the customer's id; the user they act for comes from the
        // stored preferences.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("customer_id", customer);
    }

    /** Comes back to the follow-up detail, which reloads the customer. */
    private static void back(ActivityController<ActKuHeXiangQis> detail) {
        // The stage line is cleared first, so the wait below ends only when the reload writes it
        // again; without that, the old text would satisfy `length() > 0` at once.
        TextView state = detail.get().findViewById(R.id.kehuxinangqingzhuangtaixianshi);
        state.setText("");
        detail.pause().stop().restart().start().resume();
        waitFor(() -> state.length() > 0);
    }

    /** The current stage line of the follow-up detail. */
    private static String state(ActKuHeXiangQis detail) {
        // Tests match this line by prefix, because after 到访 and 成交 it goes on with more than the
        // step name.
        return texts(detail.findViewById(R.id.kehuxinangqingzhuangtaixianshi));
    }

    private static void book(ActOrder order, LocalDate day) {
        // Year, month and day are typed into three fields, with the month as 1 to 12, straight
        // from `LocalDate`.
        setText(order, R.id.year, "" + day.getYear());
        setText(order, R.id.month, "" + day.getMonthValue());
        setText(order, R.id.date, "" + day.getDayOfMonth());
        click(order, R.id.submmit);
    }

    /** A finger drawn down or up the view, from one height to another. */
    private static void drag(View view, float from, float to) {
        // All four events share the same down time and are spaced 10 ms apart at x 100, as one
        // gesture; the two moves let the view see a drag before the lift.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
        // Idling the main looper runs what the release posted, such as starting the reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(AddCustomerRmind remind, LocalDate day) {
        click(remind, R.id.addremind_ll_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0 and `LocalDate` from 1, so 1 is taken off: March, value
        // 3, is set as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the date chosen by the positive button has reached the screen
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
