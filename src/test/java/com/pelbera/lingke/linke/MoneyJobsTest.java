/*
 * Drives the 我的 tab's money screens (commission records, deals, ranking, wallet, withdrawal and
 * payout accounts) under Robolectric against the server replacement. Data is seeded with `post`
 * calls that follow the app's own requests, mainly through `user`, `deal`, `threeDeals` and
 * `paid`; each screen is then reached either through `myTab` and the tab's entries or after
 * `logIn`. Static state is reset before each test, and the SMS log is cleared so that `code` reads
 * only the message this test caused. Results are checked in the rows and toasts the screens show
 * and in what the server received or now returns.
 */
package com.pelbera.lingke.linke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbera.lingke.linke.activity.BalanceDetailActivity;
import com.pelbera.lingke.linke.activity.ChargebackApplyActivity;
import com.pelbera.lingke.linke.activity.KnockdownMangerActivity;
import com.pelbera.lingke.linke.activity.RanklistActivity;
import com.pelbera.lingke.linke.activity.WalletSettingAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.views.ActAddYingHang;
import com.pelbera.lingke.linke.views.ActLogIn;
import com.pelbera.lingke.linke.views.ActQianBao;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.ActTiXian;
import com.pelbera.lingke.linke.views.ActWebView;
import com.pelbera.lingke.linke.views.ActYongJinJiLu;
import com.pelbera.lingke.linke.views.ActYongJinXiangXi;
import com.pelbera.lingke.linke.views.ActZhiFuBaoBind;
import com.pelbera.lingke.linke.views.ActZhiFuBaoSetting;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabMy;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Commissions, deals and refunds, ranking, wallet and payout accounts, from the 我的 tab. */
public class MoneyJobsTest extends AppTestBase {
    /**
     * Every user is registered with this password, so `logIn` needs only the phone number.
     */
    static final String PWD = "pw1";
    static final String ME = "13800000011", POSTER = "13800000012", OTHER = "13800000013";
    /**
     * Counts the deals created in the JVM, so each new customer gets a new phone number; it is
     * never reset between tests.
     */
    private static int customers;

    @Before
    public void freshApp() {
        // Handlers left registered by an earlier test would still receive this test's SMS events.
        SMSSDK.unregisterAllEventHandler();
        ShadowLog.clear();
        LinKeApp.PERFECT = false;
        ActTabNav.instance = null;
    }

    @Test
    public void commissionsShowTheTotalAndRecordsOfGrabbedAndReportedDealsByMonthAndADetail() throws Exception {
        // Only the third deal's commission is applied for here, so the records can mix applied and
        // unapplied deals.
        post("updateCuntomerSataus", "customerId", threeDeals()[2]); // 丙客户's commission applied for, not yet paid
        String other = post("androidQlogin", "quserName", OTHER, "Password", PWD).getString("quser_id");
        // The other user's card is saved so that the commission detail can be checked to show the
        // asker's own card, which does not exist, and never this one.
        post("bankcard", "quser_id", other, "accountname", "赵强", "bankname", "工商银行", "cardnum", "6222020200112233");
        ActTabNav tab = myTab(ME).get();
        ActYongJinJiLu jilu = start(ActYongJinJiLu.class, open(tab, R.id.my_yongjin, ActYongJinJiLu.class));
        ListView list = (ListView) jilu.findViewById(R.id.yongjin_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 8000 is the two deals 王明 grabbed, 3000 plus 5000; the 4000 deal that he reported is not
        // in this view.
        assertEquals("佣金合计：8000元", text(jilu, R.id.yongjin_sum));
        assertEquals("北辰御园 | 甲客户 | 5000元", rows(list).get(0));

        String month = LocalDate.now().toString().substring(0, 7);
        Spinner months = (Spinner) jilu.findViewById(R.id.yongjin_month);
        // Spinner position 1 is the current month as yyyy-MM, the first seven characters of
        // today's ISO date.
        assertEquals(month, months.getItemAtPosition(1));
        months.setSelection(1);
        waitFor(() -> server.received("selbymonth") != null && list.getAdapter().getCount() == 2);
        assertEquals(month, server.received("selbymonth").get("mon"));
        assertEquals("佣金合计：8000元", text(jilu, R.id.yongjin_sum));

        // The toggle switches to the deals he reported, where the only record is the 4000 of 丙客户.
        jilu.findViewById(R.id.yongjin_fa).performClick();
        waitFor(() -> "佣金合计：4000元".equals(text(jilu, R.id.yongjin_sum)));
        assertEquals("新华时代广场 | 丙客户 | 4000元", rows(list).get(0));
        list.performItemClick(null, 0, 0);
        ActYongJinXiangXi detail = start(ActYongJinXiangXi.class, next(jilu));
        ListView info = (ListView) detail.findViewById(R.id.yongjin_xiangxi_list);
        waitFor(() -> info.getAdapter() != null);
        assertEquals("楼盘 | 新华时代广场", rows(info).get(0));
        assertEquals("佣金 | 4000元", rows(info).get(1));
        StringBuilder raw = new StringBuilder(); // dates of its own steps, the asker's own card (none), not 赵强's
        // Rows 3 to 6 are read directly, because `rows` would strip the application time that row
        // 3 must show.
        for (int k = 3; k < 7; k++) raw.append(texts(info.getAdapter().getView(k, null, info))).append(" / ");
        assertTrue(raw.toString(), raw.toString().matches("申请时间 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d / 到账时间 / 银行 / 账户人 / "));
    }

    @Test
    public void dealsApplyForCommissionAfterTheProtectionPeriodAndRequestARefundWithReasonAndPhoto() throws Exception {
        String me = user(ME, "王明"), poster = user(POSTER, "李华");
        // The two deals are created so that the one with no protection period comes first in the
        // list.
        deal(poster, me, 2, "乙客户"); // 30 days of protection
        deal(poster, me, 1, "甲客户"); // none
        ActTabNav tab = myTab(ME).get();
        ActivityController<KnockdownMangerActivity> ctl = Robolectric.buildActivity(KnockdownMangerActivity.class,
                openItem(tab, 0, KnockdownMangerActivity.class)).setup();
        ListView list = (ListView) ctl.get().findViewById(R.id.knockdown_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("抢 | 甲客户 | 恒信花园 | 3000 | 申请结佣", rows(list).get(0));
        assertEquals("抢 | 乙客户 | 天宇公馆 | 2000 | 申请退单 | 保护期过后才能申请结佣", rows(list).get(1));

        Button apply = (Button) row(list, 0).findViewById(R.id.btn_reght_item);
        apply.performClick();
        waitFor(() -> "结佣审核中..".equals(apply.getText().toString()));
        assertEquals("申请成功", toast());
        // After a successful application the button keeps its under-review label and no longer
        // accepts taps, so the commission cannot be applied for twice.
        assertFalse(apply.isClickable());

        row(list, 1).findViewById(R.id.btn_tuidan).performClick();
        Intent refund = shadowOf(ctl.get()).getNextStartedActivity();
        ChargebackApplyActivity chargeback = start(ChargebackApplyActivity.class, refund);
        setText(chargeback, R.id.et_content_chargeback_apply, "客户资金不足，退房");
        View pic = chargeback.findViewById(R.id.btn_photo_pic_chargeback_apply);
        click(chargeback, R.id.btn_photo_pic_chargeback_apply);
        // The first pick from a provider without a file path is replaced by the camera shot, and
        // the red centre checked below shows which picture the screen kept.
        CustomerJobsTest.photo(chargeback, 0, CustomerJobsTest.DOCUMENT); // then taken again with the camera
        photo(chargeback, R.id.btn_photo_pic_chargeback_apply, true);
        // The preview is drawn and its centre sampled until it shows the red shot, which shows the
        // cropped camera picture replaced the first one.
        waitFor(() -> red(centre(pic)));
        click(chargeback, R.id.tv_btn_tijiao);
        waitFor(chargeback::isFinishing);
        assertEquals("退单申请已提交", toast());
        assertEquals("客户资金不足，退房", server.received("returnApplication").get("reason"));
        assertTrue(server.received("returnApplication").get("address").endsWith(".jpg"));

        // Pausing and resuming the screen reloads the deals, which shows that both the refund and
        // the application are stored on the server.
        ctl.pause().resume();
        waitFor(() -> rows(list).get(1).contains("退单审核中"));
        assertEquals("抢 | 乙客户 | 天宇公馆 | 2000 | 退单审核中 | 保护期过后才能申请结佣", rows(list).get(1));
        assertEquals("抢 | 甲客户 | 恒信花园 | 3000 | 结佣审核中..", rows(list).get(0));
    }

    @Test
    public void rankingListsAdvisorsByTheirDealsAndShowsTheUsersOwnRankAndCount() throws Exception {
        threeDeals();
        ActTabNav tab = myTab(POSTER).get();
        RanklistActivity rank = start(RanklistActivity.class, openItem(tab, 2, RanklistActivity.class));
        ListView list = (ListView) rank.findViewById(R.id.lv_ranklist);
        waitFor(() -> list.getAdapter() != null);
        // The poster's own rank and deal count are 2 and 2, matching the second row of the list.
        assertEquals("2", text(rank, R.id.tv_card_ranklist));
        assertEquals("2", text(rank, R.id.tv_number_ranklist));
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        // 王明 counts 3 deals: the two he grabbed and the one he reported.
        assertEquals("1 | 王明 | 全职用户 | 新华时代广场 | 成交3笔", rows.get(0));
        assertEquals("2 | 李华 | 全职用户 | 北辰御园 | 成交2笔", rows.get(1));
        assertEquals("3 | 赵强 | 全职用户 | 新华时代广场 | 成交1笔", rows.get(2));
    }

    @Test
    public void walletShowsTheBalanceItsDetailsAndWithdrawsWithTheSmsCode() throws Exception {
        paid(threeDeals());
        ActTabNav tab = myTab(ME).get();
        ActQianBao wallet = start(ActQianBao.class, open(tab, R.id.my_qianbao, ActQianBao.class));
        ListView menu = (ListView) wallet.findViewById(R.id.yongjin_listview);
        waitFor(() -> menu.getAdapter() != null);
        // 12000 is 3000 + 5000 + 4000, the commissions of all three deals after `paid`, for the
        // two he grabbed and the one he reported.
        assertEquals("余额总计：12000元", text(wallet, R.id.qb_zhonger));
        // The balance is on screen before the screenshot, but the rest of the layout may still be
        // settling, so the test settles before taking it.
        settle();
        screenshot(wallet, "wallet");

        // Menu item 2 opens the help page in a web view; its URL is fetched to check the content.
        menu.performItemClick(null, 2, 2);
        Intent help = next(wallet);
        assertEquals(ActWebView.class.getName(), help.getComponent().getClassName());
        assertTrue(get(help.getStringExtra("url")).contains("使用说明"));

        click(wallet, R.id.yj_kefu);
        ActTiXian tixian = start(ActTiXian.class, next(wallet));
        // Opening the withdrawal screen finishes the wallet, so the wallet is started again below
        // to read the new balance.
        assertTrue(wallet.isFinishing());
        // The code is read from the SMS log right after it is asked for, and 150 is above the 100
        // minimum.
        withdraw(tixian, "150", code(tixian));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提现申请已提交", toast());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tixian.isFinishing());

        ActQianBao again = start(ActQianBao.class, open(tab, R.id.my_qianbao, ActQianBao.class));
        ListView menu2 = (ListView) again.findViewById(R.id.yongjin_listview);
        waitFor(() -> menu2.getAdapter() != null);
        // 12000 less the 150 withdrawn leaves 11850.
        assertEquals("余额总计：11850元", text(again, R.id.qb_zhonger));
        menu2.performItemClick(null, 0, 0);
        BalanceDetailActivity details = start(BalanceDetailActivity.class, next(again));
        ListView lines = (ListView) details.findViewById(R.id.lv_balance_detail);
        waitFor(() -> lines.getAdapter() != null);
        List<String> rows = rows(lines);
        // The detail lists the withdrawal first and then the three commissions, for four lines in
        // all.
        assertEquals(4, rows.size());
        assertEquals("提现金额 | -150", rows.get(0));
        assertEquals("结佣金额 | +4000", rows.get(1));
    }

    @Test
    public void payoutAccountsBindShowAndChangeAlipayAndAddAndEditTheBankCard() throws Exception {
        user(ME, "王明");
        ActTabNav tab = myTab(ME).get();
        ActQianBao wallet = start(ActQianBao.class, open(tab, R.id.my_qianbao, ActQianBao.class));
        ListView menu = (ListView) wallet.findViewById(R.id.yongjin_listview);
        waitFor(() -> menu.getAdapter() != null);
        // Menu item 1 opens the payout account settings.
        menu.performItemClick(null, 1, 1);
        ActivityController<WalletSettingAty> ctl = Robolectric.buildActivity(WalletSettingAty.class, next(wallet)).setup();
        WalletSettingAty set = ctl.get();
        // A new user has neither account, so both rows show their empty labels before any binding.
        waitFor(() -> "未绑定".equals(text(set, R.id.wallet_zfb_text)) && "添加银行卡".equals(text(set, R.id.wallet_card_text)));

        click(set, R.id.wallet_zfb);
        bindAlipay(start(ActZhiFuBaoBind.class, next(set)), "王明", "wangming@example.com");
        // Pausing and resuming the settings screen reloads the accounts from the server.
        ctl.pause().resume();
        waitFor(() -> "wangming@example.com".equals(text(set, R.id.wallet_zfb_text)));
        click(set, R.id.wallet_zfb);
        ActZhiFuBaoSetting zfb = start(ActZhiFuBaoSetting.class, next(set));
        waitFor(() -> "wangming@example.com".equals(text(zfb, R.id.zhfb_zhanghao)));
        assertEquals("王明", text(zfb, R.id.zhfb_name));
        // The title's right button opens a pop-up menu whose first item changes the account and
        // whose second deletes it.
        click(zfb, R.id.title_right);
        int[] row = new int[2];
        zfb.findViewById(R.id.zhfbseting).getLocationInWindow(row);
        WindowManager.LayoutParams dropDown = (WindowManager.LayoutParams) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().getRootView().getLayoutParams();
        // The pop-up's top edge lies at the account rows' window top plus their height, so it
        // opens directly under them.
        assertEquals(row[1] + zfb.findViewById(R.id.zhfbseting).getHeight(), dropDown.y); // opens under the account rows
        popupItem(0);
        // Choosing to change finishes the account screen and opens the bind screen again, which
        // replaces the account with a phone number.
        assertTrue(zfb.isFinishing());
        bindAlipay(start(ActZhiFuBaoBind.class, next(zfb)), "王明", "13800000011");
        ctl.pause().resume();
        waitFor(() -> "13800000011".equals(text(set, R.id.wallet_zfb_text)));

        click(set, R.id.wallet_card);
        ActAddYingHang card = start(ActAddYingHang.class, next(set));
        // With every field empty the screen only toasts and sends nothing.
        click(card, R.id.title_right);
        assertEquals("为了您的资金安全，请填写完整银行卡信息！", toast());
        click(card, R.id.geren_wancheng);
        assertTrue(get(next(card).getStringExtra("url")).contains("银行卡"));
        setText(card, R.id.reg_next_et_money, "王明");
        setText(card, R.id.reg_next_shfzh, "工商银行");
        setText(card, R.id.reg_next_shj2, "6222020200112233");
        setText(card, R.id.geren_kafash, "裕华路支行");
        click(card, R.id.title_right);
        // Nothing is sent while the number fails the check, and the screen stays open for a
        // correction.
        assertNull(server.received("bankcard")); // the number fails its check digit
        setText(card, R.id.reg_next_shj2, "6222020200182233");
        click(card, R.id.title_right);
        waitFor(card::isFinishing);
        assertEquals("银行卡添加成功", toast());

        ctl.pause().resume();
        // The row shows the bank name, two spaces and the card's last four digits.
        waitFor(() -> "工商银行  尾号2233".equals(text(set, R.id.wallet_card_text)));
        click(set, R.id.wallet_card);
        ActAddYingHang edit = start(ActAddYingHang.class, next(set));
        // The edit screen opens filled with the saved card, so only the bank is changed and the
        // other fields must survive the save.
        assertEquals("王明", text(edit, R.id.reg_next_et_money));
        assertEquals("裕华路支行", text(edit, R.id.geren_kafash));
        setText(edit, R.id.reg_next_shfzh, "建设银行");
        click(edit, R.id.title_right);
        waitFor(edit::isFinishing);
        assertEquals("银行卡修改成功", toast());
        ctl.pause().resume();
        waitFor(() -> "建设银行  尾号2233".equals(text(set, R.id.wallet_card_text)));
        // The saved card is read back from the server to confirm that the edit kept the name and
        // branch it did not touch.
        JSONObject saved = post("selCard", "quser_id", LinKeApp.spf.getquser_id()).getJSONArray("data").getJSONObject(0);
        assertEquals("王明", saved.getString("accountname"));
        assertEquals("裕华路支行", saved.getString("bankbranch"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void withdrawalRefusesAWrongCodeAnAmountPastTheBalanceOrUnder100() throws Exception {
        // One deal of 3000, applied for and paid, is the whole balance that the checks below
        // refuse to exceed.
        paid(deal(user(POSTER, "李华"), user(ME, "王明"), 1, "甲客户"));
        logIn(ME);
        ActTiXian tixian = start(ActTiXian.class);
        String code = code(tixian);
        // The wrong code is 0000 unless the real one is 0000, in which case it is 1111, so it can
        // never match by chance.
        withdraw(tixian, "200", "0000".equals(code) ? "1111" : "0000");
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(server.received("cashAdvance"));

        // 3001 is one above the balance; 30000000000 is beyond the int range, and it must still be
        // refused as too much rather than overflow.
        for (String amount : new String[] {"3001", "30000000000"}) {
            int toasts = ShadowToast.shownToastCount();
            withdraw(tixian, amount, code);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("余额不足，当前余额3000元", toast());
        }
        // 99 is one below the 100 minimum, and that check toasts without a wait and opens no
        // dialog.
        withdraw(tixian, "99", code);
        assertEquals("提现金额不能小于100", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After all the refusals the balance is still the full 3000, so none of them reached the
        // server.
        assertEquals(3000, post("findMyWallet", "quser_id", LinKeApp.spf.getquser_id()).getInt("money"));
    }

    @Test
    public void commissionCanBeAppliedForOnlyAfterTheProtectionPeriodAndOnceEvenOnAReusedRow() throws Exception {
        String me = user(ME, "王明"), poster = user(POSTER, "李华");
        // The deal with a 30-day protection period, whose commission cannot be applied for yet.
        String guarded = deal(poster, me, 2, "乙客户");
        String free = deal(poster, me, 1, "甲客户");
        logIn(ME);
        KnockdownMangerActivity deals = start(KnockdownMangerActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.knockdown_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter adapter = list.getAdapter();
        // Building row 0 and then passing it as the view to reuse for row 1 gives 乙客户 a row that
        // last held a button which could apply.
        View recycled = adapter.getView(1, adapter.getView(0, null, list), list); // the list reuses the row of 甲客户
        Button wait = (Button) recycled.findViewById(R.id.btn_reght_item);
        assertEquals("保护期过后才能申请结佣", wait.getText().toString());
        // `performClick` returns false when no click listener is set, so the reused button must
        // have lost the one it had on 甲客户's row.
        assertFalse(wait.performClick());
        settle();
        assertNull(server.received("updateCuntomerSataus"));
        // The state stays 4 and no application was received, so the reused row sent nothing.
        assertEquals(4, state(guarded));

        View applying = adapter.getView(0, null, list);
        applying.findViewById(R.id.btn_reght_item).performClick();
        // The same view is rebound to row 1 before the server answers, and the answer must still
        // update row 0's deal, not the row now on screen.
        adapter.getView(1, applying, list); // scrolled on before the answer
        waitFor(() -> "申请成功".equals(toast()));
        // The applied deal moves from state 4 to 8.
        assertEquals(8, state(free));
        assertEquals("结佣审核中..", ((Button) adapter.getView(0, null, list).findViewById(R.id.btn_reght_item)).getText().toString());
        // A fresh screen loads the deals from the server, so the under-review label and the
        // disabled button come from the stored state and not from the old row.
        KnockdownMangerActivity again = start(KnockdownMangerActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.knockdown_list);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        Button applied = (Button) row(list2, 0).findViewById(R.id.btn_reght_item);
        assertEquals("结佣审核中..", applied.getText().toString());
        assertFalse(applied.isClickable());
    }

    @Test
    public void refundShowsAsUnderReviewAndARecycledRowKeepsNoOtherDealsButtons() throws Exception {
        String me = user(ME, "王明"), poster = user(POSTER, "李华");
        String refunded = deal(poster, me, 2, "乙客户");
        deal(poster, me, 4, "丁客户");
        // The deal at index 1 of the server's list is the one whose refund is filed here, and its
        // record id is sent as `recordId`.
        String record = post("transaction", "quser_id", me).getJSONArray("data").getJSONObject(1).getString("recordId");
        post("returnApplication", "recordId", record, "reason", "客户退房", "address", "a.jpg", "customerId", refunded);
        logIn(ME);
        KnockdownMangerActivity deals = start(KnockdownMangerActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.knockdown_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter adapter = list.getAdapter();
        View under = adapter.getView(1, null, list);
        Button close = (Button) under.findViewById(R.id.btn_tuidan);
        assertEquals("退单审核中", close.getText().toString());
        assertFalse(close.isClickable());

        // The row under review is reused for 丁客户, whose deal has no refund, so the button must go
        // back to 申请退单 and accept taps.
        View recycled = adapter.getView(0, under, list);
        assertEquals("丁客户", ((TextView) recycled.findViewById(R.id.name_knockdo)).getText().toString());
        assertEquals("申请退单", close.getText().toString());
        assertTrue(close.isClickable());
        close.performClick();
        Intent refund = next(deals);
        assertEquals(ChargebackApplyActivity.class.getName(), refund.getComponent().getClassName());
        // The refund intent carries the record id of the deal now shown, 丁客户's at index 0, not the
        // one the reused row held before.
        assertEquals(post("transaction", "quser_id", me).getJSONArray("data").getJSONObject(0).getString("recordId"), refund.getStringExtra("recordId"));

        ChargebackApplyActivity apply = start(ChargebackApplyActivity.class, refund);
        click(apply, R.id.tv_btn_tijiao);
        // A missing reason is reported before the missing picture, and with either one missing the
        // screen stays open.
        assertEquals("请填写原因", toast());
        setText(apply, R.id.et_content_chargeback_apply, "客户退房");
        click(apply, R.id.tv_btn_tijiao);
        assertEquals("请上传退单批复表", toast());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void deletingAPayoutAccountAsksFirstAndCancelKeepsIt() throws Exception {
        String me = user(ME, "王明");
        post("alipay", "quser_id", me, "Alipay_name", "王明", "Alipay_account", "wangming@example.com");
        post("bankcard", "quser_id", me, "accountname", "王明", "bankname", "工商银行", "cardnum", "6222020200112233", "bankbranch", "裕华路支行");
        logIn(ME);
        ActivityController<WalletSettingAty> ctl = Robolectric.buildActivity(WalletSettingAty.class).setup();
        WalletSettingAty set = ctl.get();
        // The delete button for the card is shown only once a card has loaded, so the wait covers
        // both accounts.
        waitFor(() -> "wangming@example.com".equals(text(set, R.id.wallet_zfb_text)) && set.findViewById(R.id.wallet_card_delete).isShown());

        click(set, R.id.wallet_zfb);
        ActZhiFuBaoSetting zfb = start(ActZhiFuBaoSetting.class, next(set));
        click(zfb, R.id.title_right);
        // Item 1 of the pop-up menu is delete, and it asks before acting; cancel must leave the
        // account both on screen and on the server.
        popupItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_cancel).performClick();
        settle();
        assertFalse(zfb.isFinishing());
        assertEquals("wangming@example.com", post("alipaysel", "quser_id", me).getJSONObject("data").getString("Alipay_account"));
        click(zfb, R.id.title_right);
        popupItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_ok).performClick();
        waitFor(zfb::isFinishing);
        assertEquals("支付宝账号已删除", toast());

        click(set, R.id.wallet_card_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_cancel).performClick();
        settle();
        assertEquals(1, post("selCard", "quser_id", me).getJSONArray("data").length());
        click(set, R.id.wallet_card_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_ok).performClick();
        // Once the card is deleted, the row goes back to its add label and its delete button is
        // hidden.
        waitFor(() -> "添加银行卡".equals(text(set, R.id.wallet_card_text)));
        assertEquals("银行卡已删除", toast());
        assertFalse(set.findViewById(R.id.wallet_card_delete).isShown());
        // Reloading shows that the Alipay account deleted earlier is gone from the server as well.
        ctl.pause().resume();
        waitFor(() -> "未绑定".equals(text(set, R.id.wallet_zfb_text)));
    }

    // ---------------------------------------------------------------- steps

    /** 王明 grabs two deals that 李华 reported (恒信花园 3000, 北辰御园 5000); 赵强 grabs one that 王明 reported (新华时代广场 4000). */
    static String[] threeDeals() throws Exception {
        // Three users, three deals: property 1 and property 3 grabbed by 王明 from 李华, and property
        // 5 grabbed by 赵强 from 王明.
        String me = user(ME, "王明"), poster = user(POSTER, "李华"), other = user(OTHER, "赵强");
        return new String[] {deal(poster, me, 1, "乙客户"), deal(poster, me, 3, "甲客户"), deal(me, other, 5, "丙客户")};
    }

    /** The commissions of the deals applied for, as the deals screen does, and paid by the staff. */
    static void paid(String... deals) throws Exception {
        // Each deal's commission is applied for before it is paid, the same order as in the app,
        // so the pay step finds an application to settle.
        for (String id : deals) {
            post("updateCuntomerSataus", "customerId", id);
            post("staff", "step", "pay", "id", id);
        }
    }


    static int state(String customer) throws Exception {
        // Reads `state_c` from the server's customer details; `deal` leaves it at 4 and a
        // commission application raises it to 8.
        return post("findCustomerDetails", "customer_id", customer).getJSONObject("customer").getInt("state_c");
    }


    /** A full-time advisor registered on the server; a named one has completed the profile, which the staff approved. */
    static String user(String phone, String name) throws Exception {
        // A null name registers the user only, without a profile or its approval.
        String id = post("qregister", "quserName", phone, "Password", PWD).getString("quser_id");
        if (name != null) {
            post("mydataupdate", "quser_id", id, "realName", name, "mobile_phone1", phone);
            post("staff", "step", "profile", "id", id);
        }
        return id;
    }

    /**
     * A customer that the poster reports to the property and the grabber follows up to the deal, with the
     * calls (and parameters) of the app's report, grab, booking, registration and card screens; the staff then
     * accept the card voucher.
     */
    static String deal(String poster, String grabber, int property, String name) throws Exception {
        // 1000 plus the counter gives 13900001000, then 13900001001 and so on, so the numbers
        // never repeat within a JVM.
        String phone = "1390000" + (1000 + customers++);
        post("addcustomer", "quser_id", poster, "k_name", name, "k_phone1", phone, "propertyIds", String.valueOf(property), "state_c", "6",
                "state_id", "0", "sexy", "0");
        // The first record of the poster's customers is taken as the one just added.
        String id = post("selectcustomer", "quser_id", poster).getJSONArray("record").getJSONObject(0).getString("customer_id");
        post("addCustomerQuserId", "customer_id", id, "quser_id", grabber);
        post("addAppointTime", "customer_id", id, "date", "2026-1-5", "status", "1", "quser_id", grabber);
        post("addRegisterProve", "quser_id", grabber, "picture", "r.jpg", "customer_id", id);
        post("addCardRecord", "quser_id", grabber, "picture", "c.jpg", "customer_id", id, "bankname", "中国银行", "orderid", "6217000011112222");
        post("staff", "step", "voucher", "id", id);
        // Every deal is left at state 4 once the staff accept the voucher, and the callers count
        // on that starting point.
        assertEquals(4, state(id));
        return id;
    }

    /** Logs in on the login screen, as the user does. */
    static ActLogIn logIn(String phone) {
        // The screen is left running; the caller reads the screen it started, the tab screen or
        // another, with `next`.
        ActLogIn login = start(ActLogIn.class);
        setText(login, R.id.login_et_acc, phone);
        setText(login, R.id.login_et_pwd, PWD);
        click(login, R.id.login_enter);
        // Login ends when the screen starts its next activity, which happens only after the server
        // answers.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** From the app's start (the guide seen before), logged in, on the 我的 tab of ActTabNav. */
    static ActivityController<ActTabNav> myTab(String phone) {
        // With the guide marked as seen, the welcome screen goes to login after its three-second
        // wait instead of the guide.
        LinKeApp.spf.setFirst(false);
        ActWelCome welcome = start(ActWelCome.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActLogIn.class.getName(), next(welcome).getComponent().getClassName());
        ActLogIn login = logIn(phone);
        ActivityController<ActTabNav> tab = Robolectric.buildActivity(ActTabNav.class, next(login)).setup();
        tab.get().findViewById(R.id.wo_rb).performClick();
        // The 我的 fragment is replaced after the tab tap, and the user's name appears only after
        // the server answers, so the test waits for both.
        waitFor(() -> my(tab.get()) != null && text(tab.get(), R.id.my_name).length() > 0);
        return tab;
    }

    static FgmtTabMy my(ActTabNav tab) {
        // The 我的 tab is whatever fragment currently fills `layout_frame`, so this returns the
        // wrong type while another tab is shown.
        return (FgmtTabMy) tab.getSupportFragmentManager().findFragmentById(R.id.layout_frame);
    }

    /** Taps an entry of the 我的 tab and returns the screen that it opens once the server has answered. */
    static Intent open(ActTabNav tab, int id, Class<? extends Activity> expected) {
        // The entry is tapped inside the fragment's own view, since the tab's views do not hold
        // it.
        my(tab).getView().findViewById(id).performClick();
        return opened(tab, expected);
    }

    /**
     * Taps a row of the 我的 tab's list by position, with no view, as `performItemClick` allows.
     */
    static Intent openItem(ActTabNav tab, int position, Class<? extends Activity> expected) {
        ((ListView) my(tab).getView().findViewById(R.id.my_listview)).performItemClick(null, position, position);
        return opened(tab, expected);
    }

    private static Intent opened(ActTabNav tab, Class<? extends Activity> expected) {
        // `peek` waits without consuming, then `next` takes the intent so that a later `next` on
        // the tab sees only newer screens.
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        Intent intent = next(tab);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }


    static View row(ListView list, int position) {
        // Rows not laid out yet have no child view, so those are built straight from the adapter.
        return list.getChildAt(position) != null ? list.getChildAt(position) : list.getAdapter().getView(position, null, list);
    }

    /** The texts of each row of the list, less the times (which are now). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row ends up with its `yyyy-MM-dd HH:mm:ss` times removed, together with the
            // separator in front of each, so rows compare the same on any day.
            out.add(texts(list.getAdapter().getView(i, null, list)).replaceAll(" \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", ""));
        }
        return out;
    }

    /** Picks a picture with the screen's chooser: the camera's shot (as a phone's camera app returns it), cropped if the screen crops. */
    static void photo(Activity screen, int id, boolean crops) {
        // Item 1 of the chooser is the camera; the test fails at once if it starts anything else.
        click(screen, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity s = shadowOf(screen);
        Intent camera = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the storage card counts once the camera is open: Robolectric has no media store to take the file that
        // a camera intent started with the card mounted would hand over
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 60 by 60 picture filled with 0xFFD02020, whose channels are red 208, green 32 and blue
        // 32.
        Bitmap shot = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFFD02020);
        Intent result = new Intent().putExtra("data", shot);
        // A cropping screen gets no data from the camera step and receives the picture from the
        // crop instead, as a camera app that saves its shot to a file would leave it.
        s.receiveResult(camera, Activity.RESULT_OK, crops ? null : result);
        if (crops) {
            Intent crop = s.getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            s.receiveResult(crop, Activity.RESULT_OK, result);
        }
    }

    /** The colour in the middle of the view as it draws. */
    static int centre(View v) {
        // The view must already have a size; at zero width or height the bitmap cannot be created.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** The colour of the camera's shot (after JPEG). */
    static boolean red(int c) {
        // The thresholds leave room for JPEG: the shot's 208, 32, 32 passes even if each channel
        // drifts by tens after compression.
        return Color.red(c) > 150 && Color.green(c) < 90 && Color.blue(c) < 90;
    }

    /** Asks for the SMS code on the withdrawal screen and returns the code that the SMS brings. */
    static String code(ActTiXian tixian) {
        // The tap has the SMS SDK log the message, and the last entry under its tag is this
        // request's.
        click(tixian, R.id.qb_tsh_yanzheng);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.contains("+86 " + LinKeApp.spf.getquserPhone() + ": "));
        // The code is the last four characters of the message that follows the user's number.
        return msg.substring(msg.length() - 4);
    }

    static void withdraw(ActTiXian tixian, String amount, String code) {
        setText(tixian, R.id.reg_next_et_money, amount);
        setText(tixian, R.id.reg_next_shj2, code);
        // The right title button submits the amount and code.
        click(tixian, R.id.title_right);
    }

    static void bindAlipay(ActZhiFuBaoBind bind, String name, String account) {
        // Binds the name and account, then waits for the screen to finish and toasts success; both
        // a mail address and a phone number are accepted as the account.
        setText(bind, R.id.zfb_bind_name, name);
        setText(bind, R.id.zfb_bind_zhanghao, account);
        click(bind, R.id.zfb_bind_ok);
        waitFor(bind::isFinishing);
        assertEquals("支付宝账号绑定成功", toast());
    }

    /** Taps the item of the pop-up menu that the screen shows. */
    static void popupItem(int index) {
        // The pop-up's content view is a group whose children, in order, are the menu items.
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) pop.getContentView()).getChildAt(index).performClick();
        // Idling lets the chosen item's action, such as a dialog or a new screen, take place
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
