/*
 * Robolectric tests for the 我的 tab of ActTabNav and the screens it leads to, run against the test
 * server that the MoneyJobsTest helpers and AppTestBase talk to. Most tests first call user to set
 * up the account and myTab to open the tab logged in. They then drive clicks and broadcasts and
 * read back the next started intent, dialog, text or picture. The tests cover the profile edit
 * round trip, a stale tap answered after leaving the tab, the invite share, push and IM notices,
 * and the gate that sends users without a profile to PerfectDataAty.
 */
package com.pelbera.lingke.linke;

import static com.pelbera.lingke.linke.MoneyJobsTest.ME;
import static com.pelbera.lingke.linke.MoneyJobsTest.centre;
import static com.pelbera.lingke.linke.MoneyJobsTest.myTab;
import static com.pelbera.lingke.linke.MoneyJobsTest.open;
import static com.pelbera.lingke.linke.MoneyJobsTest.openItem;
import static com.pelbera.lingke.linke.MoneyJobsTest.photo;
import static com.pelbera.lingke.linke.MoneyJobsTest.red;
import static com.pelbera.lingke.linke.MoneyJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelbera.lingke.linke.activity.CallPhoneAty;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.service.YuntxNotifyReceiver;
import com.pelbera.lingke.linke.views.ActMyFenXiangXiazai;
import com.pelbera.lingke.linke.views.ActMyMore;
import com.pelbera.lingke.linke.views.ActMyXinYong;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.ActWebView;
import com.pelbera.lingke.linke.views.paymentActivty;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 我的 tab and its profile, invite friends, push and IM notices, and the screens that the system starts. */
public class MyTabJobsTest extends AppTestBase {

    /**
     * Static state outlives each test's activities in the same JVM, so the profile flag and the
     * tab instance are reset here so one test cannot leak into the next.
     */
    @Before
    public void freshApp() {
        LinKeApp.PERFECT = false;
        ActTabNav.instance = null;
    }

    /**
     * Checks the profile shown on the tab, then edits it through PerfectDataAty and checks that
     * the tab picks up the new picture and phone when it comes back.
     */
    @Test
    public void myTabShowsTheServersProfileAndTheProfileRowChangesTheHeadPicture() throws Exception {
        user(ME, "王明");
        ActivityController<ActTabNav> ctl = myTab(ME);
        ActTabNav tab = ctl.get();
        View head = tab.findViewById(R.id.my_headimg);
        assertEquals("王明", text(tab, R.id.my_name));
        assertEquals(ME, text(tab, R.id.my_phonenum));
        // Pending loads must finish before the screenshot, or it would capture a half-filled tab.
        settle();
        screenshot(tab, "my_tab");
        // The head starts as something other than the red test photo, so the later red check
        // proves a real change.
        assertFalse(red(centre(head)));

        Intent edit = open(tab, R.id.relativeLayout1, PerfectDataAty.class);
        // The user already has a profile, so the row opens the editor with "first" false; the
        // default true makes a missing extra fail.
        assertFalse(edit.getBooleanExtra("first", true));
        PerfectDataAty profile = start(PerfectDataAty.class, edit);
        waitFor(() -> "王明".equals(text(profile, R.id.perfect_name)));
        // Supplies the red test picture for the head; the wait below lets the image load before
        // submitting.
        photo(profile, R.id.perfect_head, false);
        waitFor(() -> red(centre(profile.findViewById(R.id.perfect_head))));
        setText(profile, R.id.perfect_phone1, "13900000099");
        click(profile, R.id.perfect_submit);
        waitFor(profile::isFinishing);

        // Pausing and resuming is what makes the tab show the edited head and phone; both are
        // polled because the refresh is asynchronous.
        ctl.pause().resume();
        waitFor(() -> red(centre(head)) && "13900000099".equals(text(tab, R.id.my_phonenum)));
        // the profile's phone is shown; the login keeps the account's phone
        assertEquals(ME, LinKeApp.spf.getquserPhone());
    }

    /**
     * Taps the first list entry, which waits on a server answer, then switches tabs before that
     * answer arrives.
     */
    @Test
    public void anEntryTappedJustBeforeLeavingTheTabOpensNothingWhenTheServerAnswers() throws Exception {
        user(ME, "王明");
        ActTabNav tab = myTab(ME).get();
        ((ListView) tab.findViewById(R.id.my_listview)).performItemClick(null, 0, 0);
        tab.findViewById(R.id.huodong_rb).performClick();
        // The fragment switch is forced through now, ahead of the queued answer, so the tab is
        // already gone when settle delivers it.
        tab.getSupportFragmentManager().executePendingTransactions(); // before an answer already queued
        settle();
        // No activity may start from the late answer.
        assertNull(next(tab));
    }

    @Test
    public void inviteShowsTheUsersCodeAndTheDownloadLinkAndSharesThem() throws Exception {
        String id = user(ME, "王明");
        ActTabNav tab = myTab(ME).get();
        ActMyFenXiangXiazai invite = start(ActMyFenXiangXiazai.class, openItem(tab, 1, ActMyFenXiangXiazai.class));
        // The invite code is LK followed by 1000 plus the numeric user id, e.g. id "7" gives
        // LK1007.
        String code = "LK" + (1000 + Integer.parseInt(id));
        // The link is built from the server base in the lingke.server property, so the test
        // follows whichever server is configured.
        String link = System.getProperty("lingke.server") + "/lingke/download/lingke.apk";
        assertEquals(code, text(invite, R.id.fenxiang_code));
        waitFor(() -> link.equals(text(invite, R.id.fenxiang_link)));
        // Fetches the link to prove it serves the download, not just that the text matches.
        assertTrue(get(link).contains("update package"));

        ResolveInfo chat = new ResolveInfo(); // an app on the phone that takes shared text
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.nonLocalizedLabel = "聊天";
        // Registers one app for plain-text sends so the share chooser has exactly one item to
        // pick.
        shadowOf(invite.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        click(invite, R.id.fenxiang_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle());
        // Item 0 is the registered chat app, so the started intent must target its activity.
        shadowOf(board).clickOnItem(0);
        Intent sent = next(invite);
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        // The shared text must carry both the invite code and the download link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void pushClientIdGoesWithTheLoginAndImNoticesReachTheCallScreenAndTheService() throws Exception {
        user(ME, "王明");
        myTab(ME);
        LinKeApp app = LinKeApp.getLinkeAppication();
        assertNotNull(app.getCid());
        // The push client id must exist and be sent as cid in the androidQlogin request.
        assertEquals(app.getCid(), server.received("androidQlogin").get("cid"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The push receiver's only visible effect is printed output, so stdout is captured in
        // UTF-8.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            app.sendBroadcast(new Intent("com.igexin.sdk.action.linke").setPackage(app.getPackageName()).putExtra("action", 10001)
                    .putExtra("id", "task7").putExtra("messageid", "msg9"));
            // Broadcasts are delivered on the main looper, so it is idled inside the try while
            // output is still captured.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so a failing delivery does not leave stdout redirected for later
            // tests.
            System.setOut(out);
        }
        // Task id and message id are printed joined by five dashes.
        assertTrue(printed.toString("UTF-8").contains("task7-----msg9"));

        app.sendBroadcast(new Intent(ECNotifyReceiver.ACTION_CALL).setPackage(app.getPackageName()).putExtra("caller", "13800000012"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedService();
        // An incoming call broadcast starts NotifyService with the call event code; 0 as the
        // default fails if the extra is missing.
        assertEquals(YuntxNotifyReceiver.EVENT_TYPE_CALL, call.getIntExtra(YuntxNotifyReceiver.SERVICE_OPT_CODE, 0));
        // Robolectric only records started services, so the service is built and run here by hand.
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, call).create().startCommand(0, 1);
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals("13800000012", ringing.getStringExtra("caller"));
        CallPhoneAty screen = start(CallPhoneAty.class, ringing);
        // The call screen shows the voice-call label and finishes on hang-up.
        assertEquals("语音来电", text(screen, R.id.call_who));
        click(screen, R.id.call_hangup);
        assertTrue(screen.isFinishing());

        // A clicked notice with id 3 carries the peer's name, which the screen shows after the 会话：
        // prefix.
        app.sendBroadcast(new Intent(ECNotifyReceiver.ACTION_NOTIFY_CLICKED).setPackage(app.getPackageName()).putExtra("id", 3)
                .putExtra("value", "李华"));
        shadowOf(Looper.getMainLooper()).idle();
        CallPhoneAty session = start(CallPhoneAty.class, shadowOf(app).getNextStartedActivity());
        assertEquals("会话：李华", text(session, R.id.call_who));

        app.sendBroadcast(new Intent(ECNotifyReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(ECNotifyReceiver.EXTRA_MESSAGE, new ECMessage()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent message = shadowOf(app).getNextStartedService();
        // An IM message broadcast is passed to the service with sub type 17 and the message itself
        // attached.
        assertEquals(17, message.getIntExtra(YuntxNotifyReceiver.MESSAGE_SUB_TYPE, -1));
        assertTrue(message.getParcelableExtra("sdk_im_message") instanceof ECMessage);
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, message).create().startCommand(0, 2);
        // Running the service for a message starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Starts the credit and payment screens directly, with no login or tab, as the system could.
     */
    @Test
    public void creditAndPaymentScreensStartAsTheSystemStartsThem() throws Exception {
        ActMyXinYong credit = start(ActMyXinYong.class);
        assertEquals("信用等级", text(credit, R.id.nav_title_text));
        assertEquals("规则", text(credit, R.id.title_right));
        click(credit, R.id.title_right);
        Intent rules = next(credit);
        assertEquals(ActWebView.class.getName(), rules.getComponent().getClassName());
        // The rules button opens ActWebView on a URL whose page holds the rules text.
        assertTrue(get(rules.getStringExtra("url")).contains("信用等级规则"));

        paymentActivty pay = start(paymentActivty.class,
                new Intent(RuntimeEnvironment.getApplication(), paymentActivty.class).putExtra("text", "支付服务费"));
        // The two payment images toggle: the tapped one shows baimingd and the other xuanz,
        // checked in both directions.
        ImageView alipay = (ImageView) pay.findViewById(R.id.zhifubao), wechat = (ImageView) pay.findViewById(R.id.weixin);
        alipay.performClick();
        assertEquals(R.mipmap.baimingd, shadowOf(alipay.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.xuanz, shadowOf(wechat.getDrawable()).getCreatedFromResId());
        wechat.performClick();
        assertEquals(R.mipmap.xuanz, shadowOf(alipay.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.baimingd, shadowOf(wechat.getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void entriesWaitForTheProfileWhileMoreSettingsOpensAtOnce() throws Exception {
        // No name is given, so the profile is incomplete and the tab shows the prompt instead.
        user(ME, null);
        ActTabNav tab = myTab(ME).get();
        assertEquals("您还没有完善资料哦!去完善", text(tab, R.id.my_name));
        ListView list = (ListView) tab.findViewById(R.id.my_listview);
        // View ids are large positive resource ids, while 0 to 2 are list positions, so entry > 2
        // tells a view click from a list item click.
        for (int entry : new int[] {R.id.my_yongjin, R.id.my_qianbao, 0, 1, 2}) {
            if (entry > 2) {
                tab.findViewById(entry).performClick();
            } else {
                list.performItemClick(null, entry, entry);
            }
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("温馨提示", shadowOf(ask).getTitle());
            // Confirming the 温馨提示 dialog must lead to the editor with "first" true for every gated
            // entry.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = next(tab);
            assertEquals(PerfectDataAty.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("first", false));
        }
        // Position 3, the more-settings entry, opens ActMyMore at once with no dialog.
        list.performItemClick(null, 3, 3);
        assertEquals(ActMyMore.class.getName(), next(tab).getComponent().getClassName());
        // The profile row also opens the editor as a first fill while the profile is incomplete.
        assertTrue(open(tab, R.id.relativeLayout1, PerfectDataAty.class).getBooleanExtra("first", false));
    }
}
