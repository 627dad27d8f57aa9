/*
 * Robolectric tests for a user who has logged in before. loggedIn registers the account through
 * StartAndAccountTest.register, optionally saves and approves a profile with server posts, and
 * writes the saved login into LinKeApp.spf. tabs() then starts ActTabNav as a launch would and
 * waits for its silent re-login to set LinKeApp.KIND. The tests drive the profile form with its
 * gallery and camera results, the tab gating by kind, profile and audit, the settings screen,
 * password change and the version download. Each one checks the app's state against what the
 * server returns through post, fetch or get.
 */
package com.pelbera.lingke.linke;

import static com.pelbera.lingke.linke.StartAndAccountTest.logInOnServer;
import static com.pelbera.lingke.linke.StartAndAccountTest.register;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.views.ActChangePwd;
import com.pelbera.lingke.linke.views.ActLogIn;
import com.pelbera.lingke.linke.views.ActMyMore;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.ActTianJiaRiZhi;
import com.pelbera.lingke.linke.views.ActWebView;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabFaDan;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabLuPan;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabMy;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabTiangDan;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Tab screen, profile and settings of a user who has logged in before. */
public class SettingsTest extends AppTestBase {

    /**
     * LinKeApp and ActTabNav keep these values in statics that outlive a single test, so each test
     * starts with no phone, no completed profile and no tab-screen instance.
     */
    @Before
    public void freshApp() {
        LinKeApp.phone = "";
        LinKeApp.PERFECT = false;
        ActTabNav.instance = null;
    }

    @Test
    public void profileIsFilledWithPhotosSavedAndShownAgain() throws Exception {
        // The area chooser in the profile form lists these areas. Picking item 1 (桥西区) is what
        // later makes the saved areaid 130104 and the shown text 石家庄 桥西区.
        waitFor(() -> LinKeApp.getLinkeAppication().getAreasnames().size() > 0); // the city's areas, loaded at start
        // Not approved, so the profile entry (relativeLayout1) opens the form with first set to
        // true.
        String id = loggedIn("13800000001", 1, false);
        ActTabNav tabs = tabs();
        click(tabs, R.id.wo_rb);
        click(tabs, R.id.relativeLayout1);
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent first = next(tabs);
        assertTrue(first.getBooleanExtra("first", false));
        PerfectDataAty p = start(PerfectDataAty.class, first);
        setText(p, R.id.perfect_name, "王敏");
        setText(p, R.id.perfect_phone1, "13800000001");
        setText(p, R.id.perfect_phone2, "13900000002");
        setText(p, R.id.perfect_idnum, "130102199001011234");
        // Female is saved on the server as sex 1.
        click(p, R.id.perfect_sex_female);
        choose(p, R.id.perfect_area, 1);
        choose(p, R.id.perfect_develop, 1);
        choose(p, R.id.perfect_property, 0);

        // A real 8×8 PNG on disk, so the gallery result points at a file whose exact bytes the
        // server must store.
        File png = File.createTempFile("head", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, Files.newOutputStream(png.toPath()));
        // Head item 0 starts an ACTION_PICK intent. Its result is fed back with the PNG file's
        // Uri.
        choose(p, R.id.perfect_head, 0);
        Intent gallery = next(p);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Front item 1 starts a camera intent. Its result carries a 4×4 bitmap in the data extra
        // instead of a Uri.
        choose(p, R.id.perfect_front, 1);
        Intent camera = next(p);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565)));
        settle();
        screenshot(p, "profile");
        click(p, R.id.perfect_submit);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);

        // q is read before the staff step, so it shows isAudit 1, a profile still waiting. The
        // field checks below use this snapshot too.
        JSONObject q = post("mydatashow", "quser_id", id).getJSONObject("quser");
        assertEquals(1, q.getInt("isAudit")); // waits for the staff
        post("staff", "step", "profile", "id", id);
        assertEquals("王敏", q.getString("realName"));
        assertEquals(1, q.getInt("sex"));
        assertEquals("130104", q.getString("areaid"));
        // The server must hold the uploaded head image byte for byte, under the file name saved in
        // picture.
        assertArrayEquals(Files.readAllBytes(png.toPath()), fetch(System.getProperty("lingke.server") + "/lingke/upload/images/" + q.getString("picture")));
        assertFalse(q.getString("frontPic").isEmpty());

        // After submit, the form returns to the tab screen with isfirst set, and that screen opens
        // on the 我 tab.
        Intent back = next(p);
        assertTrue(back.getBooleanExtra("isfirst", false));
        ActTabNav again = start(ActTabNav.class, back);
        assertTrue(shown(again) instanceof FgmtTabMy);
        click(again, R.id.relativeLayout1);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent show = next(again);
        // The second visit passes first as false, so the form loads the saved values instead of
        // starting empty.
        assertFalse(show.getBooleanExtra("first", true));
        PerfectDataAty shown = start(PerfectDataAty.class, show);
        waitFor(() -> text(shown, R.id.perfect_name).equals("王敏"));
        assertEquals("13900000002", text(shown, R.id.perfect_phone2));
        assertEquals("石家庄 桥西区", text(shown, R.id.perfect_area));
        assertEquals("天宇地产", text(shown, R.id.perfect_develop));
        assertTrue(text(shown, R.id.perfect_property).length() > 0);
    }

    @Test
    public void tabsSwitchAndGrabbingIsGatedByKindProfileAndAudit() throws Exception {
        String id = loggedIn("13800000001", 1, false);
        ActTabNav tabs = tabs();
        screenshot(tabs, "tabs");
        assertEquals("13800000001", LinKeApp.phone);
        click(tabs, R.id.xiaoxi_rb);
        assertTrue(shown(tabs) instanceof FgmtTabLuPan);
        click(tabs, R.id.wo_rb); // before the properties have come
        settle();
        assertTrue(shown(tabs) instanceof FgmtTabMy);
        // Without a profile, the grab tab stays hidden and a prompt appears. Its positive button
        // opens PerfectDataAty, carrying the phone as username.
        click(tabs, R.id.jvchang_rb);
        assertFalse(shown(tabs).isVisible());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent profile = next(tabs);
        assertEquals(PerfectDataAty.class.getName(), profile.getComponent().getClassName());
        assertEquals("13800000001", profile.getStringExtra("username"));
        ActMyMore more = start(ActMyMore.class);
        click(more, R.id.more_rl_yijian); // feedback, too, asks for the profile first
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(PerfectDataAty.class.getName(), next(more).getComponent().getClassName());

        // A saved but unapproved profile makes the grab tab toast that the account is under audit
        // and stay hidden.
        post("mydataupdate", "quser_id", id, "realName", "王敏");
        ActTabNav waiting = tabs();
        click(waiting, R.id.jvchang_rb);
        waitFor(() -> "账号正在审核，请耐心等待".equals(toast()));
        assertFalse(shown(waiting).isVisible());
        // After the staff approve, the re-login in tabs() sets PERFECT, and the grab tab shows
        // FgmtTabTiangDan.
        post("staff", "step", "profile", "id", id);
        ActTabNav approved = tabs();
        assertTrue(LinKeApp.PERFECT);
        click(approved, R.id.jvchang_rb);
        settle();
        assertTrue(shown(approved) instanceof FgmtTabTiangDan && shown(approved).isVisible());
        click(approved, R.id.huodong_rb);
        assertTrue(shown(approved) instanceof FgmtTabFaDan);
        assertTrue(shown(approved).getView().isShown());

        // Kind 2 is a part-time advisor. The grab tab shows a notice, and its cancel button leaves
        // the FgmtTabFaDan tab in place.
        loggedIn("13800000002", 2, false);
        ActTabNav partTime = tabs();
        click(partTime, R.id.jvchang_rb);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("只有全职顾问才可以抢单哦"));
        press(notice.findViewById(R.id.dlg_tip_cancel));
        assertTrue(shown(partTime) instanceof FgmtTabFaDan);
    }

    @Test
    public void settingsChangePasswordFeedbackCachePushAboutVersionAndLogout() throws Exception {
        loggedIn("13800000001", 1, true);
        // The cache size is read only with mounted external storage. A 2048-byte file in the image
        // folder shows as 2.00K.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "image/a.jpg");
        Files.write(image.toPath(), new byte[2048]);
        ActTabNav tabs = tabs();
        click(tabs, R.id.wo_rb);
        ListView list = (ListView) tabs.findViewById(R.id.my_listview);
        // Row 3 of the 我 list opens the settings screen.
        list.performItemClick(list, 3, 3);
        ActMyMore more = start(ActMyMore.class, next(tabs));
        settle();
        screenshot(more, "settings");
        assertEquals("2.00K", text(more, R.id.more_rl_cachesize));
        click(more, R.id.more_rl_clearcache);
        assertFalse(image.exists());

        CheckBox push = (CheckBox) more.findViewById(R.id.more_tuisong_onoff);
        assertTrue(push.isChecked());
        // The push switch is on at first. Tapping its row turns off the static ALLOW_RECEIVE, so a
        // new settings screen shows it unchecked.
        click(more, R.id.more_rl_tuisong);
        assertFalse(ActMyMore.ALLOW_RECEIVE);
        assertFalse(((CheckBox) start(ActMyMore.class).findViewById(R.id.more_tuisong_onoff)).isChecked());

        // The server offers no newer version here, so the check only toasts.
        click(more, R.id.more_rl_checkversions);
        assertEquals("已是最新版本", toast());
        click(more, R.id.more_rl_about);
        Intent about = next(more);
        assertEquals(ActWebView.class.getName(), about.getComponent().getClassName());
        assertTrue(get(about.getStringExtra("url")).contains("关于领客"));

        click(more, R.id.more_rl_xgpwd);
        ActChangePwd change = start(ActChangePwd.class, next(more));
        // The old password goes in reg_next_et_money, the new one in reg_next_shfzh and its repeat
        // in reg_next_shj2.
        setText(change, R.id.reg_next_et_money, "pw");
        setText(change, R.id.reg_next_shfzh, "pw2");
        setText(change, R.id.reg_next_shj2, "pw2");
        click(change, R.id.geren_wancheng);
        waitFor(() -> change.isFinishing());
        assertEquals("密码修改成功", toast());
        // The new password is stored locally, and the server's login accepts it with resultcode 1.
        assertEquals("pw2", LinKeApp.spf.getPwd());
        assertEquals(1, logInOnServer("13800000001", "pw2").getInt("resultcode"));

        click(more, R.id.more_rl_yijian);
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        ActTianJiaRiZhi feedback = start(ActTianJiaRiZhi.class, next(more));
        setText(feedback, R.id.send_et_content, "希望增加地图找房");
        click(feedback, R.id.send_btn_send);
        waitFor(() -> feedback.isFinishing());
        assertEquals("感谢您的反馈", toast());
        // The server received the feedback text under yijian.
        assertEquals("希望增加地图找房", server.received("yijian").get("text"));

        // Logout clears the login flag, finishes the tab screen and starts ActLogIn.
        click(more, R.id.login_out);
        assertFalse(LinKeApp.spf.getLogin());
        assertTrue(tabs.isFinishing());
        assertEquals(ActLogIn.class.getName(), next(more).getComponent().getClassName());
        LinKeApp.spf.setLogin(true); // logged in again: the next logout closes the new tab screen
        ActTabNav second = tabs();
        click(start(ActMyMore.class), R.id.login_out);
        assertTrue(second.isFinishing());
    }

    @Test
    public void changePasswordChecksTheOldPasswordAndTheRepeat() throws Exception {
        loggedIn("13800000001", 1, true);
        ActChangePwd change = start(ActChangePwd.class);
        // Each row holds the old password, new password, repeat and expected toast: a wrong old
        // password first, then a repeat that differs.
        String[][] cases = {{"bad", "n1", "n1", "原密码错误"}, {"pw", "n1", "n2", "密码不一致"}};
        for (String[] c : cases) {
            setText(change, R.id.reg_next_et_money, c[0]);
            setText(change, R.id.reg_next_shfzh, c[1]);
            setText(change, R.id.reg_next_shj2, c[2]);
            int toasts = ShadowToast.shownToastCount();
            click(change, R.id.geren_wancheng);
            // The toast count is taken before each tap, so each case waits for its own toast and
            // not the previous one.
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(c[3], toast());
        }
        // Neither failure closes the screen, and the server still accepts the original password.
        assertFalse(change.isFinishing());
        assertEquals(1, logInOnServer("13800000001", "pw").getInt("resultcode"));
    }

    @Test
    public void versionCheckOffersANewerVersionAndDownloadsIt() throws Exception {
        loggedIn("13800000001", 1, true);
        // The server now offers 1.0.1, so the tab screen's start toasts that a new version exists.
        server.version("1.0.1");
        tabs();
        assertEquals("有新版本请更新", toast());
        ActMyMore more = start(ActMyMore.class);
        settle();
        // The download lands in LinKeApp.appSDDown as lingke.apk. served is the file's expected
        // content, fetched directly.
        File apk = new File(LinKeApp.appSDDown, "lingke.apk");
        String served = get(System.getProperty("lingke.server") + "/lingke/download/lingke.apk");
        PackageInfo unsigned = new PackageInfo(); // a package of this app whose signatures the platform can't read
        unsigned.packageName = more.getPackageName();
        for (int round = 0; round < 2; round++) { // the second tap reuses the download dialog
            if (round == 1) {
                // Only from the second round on does the package manager report an archive for the
                // apk: this app's package name with no signatures. The first round has no archive
                // info at all.
                shadowOf(more.getPackageManager()).setPackageArchiveInfo(apk.getPath(), unsigned);
            }
            click(more, R.id.more_rl_checkversions);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(texts(offer.getWindow().getDecorView()).contains("软件有新版本，请及时更新哦!"));
            offer.findViewById(R.id.dialg_btn_cancl).performClick(); // the download runs; the looper waits
            // The download runs off the main looper, so this polls up to 200 × 25 ms, five
            // seconds, for the file to reach the served size in bytes.
            for (int i = 0; i < 200 && !(apk.exists() && apk.length() == served.getBytes("UTF-8").length); i++) {
                Thread.sleep(25);
            }
            assertEquals(served, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
            settle();
            assertFalse(apk.exists()); // not a package of this app, or not signed as it: the code drops it and installs nothing
            assertNull(next(more));
        }
    }

    // ---------------------------------------------------------------- steps

    /** A registered user (kind 1 full-time, 2 part-time; approved: profile saved and approved by the staff) who logged in before. */
    private static String loggedIn(String phone, int kind, boolean approved) throws Exception {
        // Every account gets the password pw, which the password tests rely on.
        String id = register(phone, "pw", kind).getString("quser_id");
        if (approved) {
            post("mydataupdate", "quser_id", id, "realName", "王敏");
            post("staff", "step", "profile", "id", id);
        }
        // The saved state of a returning user: not the first launch, logged in, with phone,
        // password and id stored.
        LinKeApp.spf.setFirst(false);
        LinKeApp.spf.setLogin(true);
        LinKeApp.spf.setquserPhone(phone);
        LinKeApp.spf.setPwd("pw");
        LinKeApp.spf.setquser_id(id);
        return id;
    }

    /** Opens the tab screen as a launch while logged in does, after its silent re-login. */
    private static ActTabNav tabs() {
        // KIND is reset so that the wait below can see the re-login set it again.
        LinKeApp.KIND = 0;
        ActTabNav tabs = start(ActTabNav.class);
        waitFor(() -> LinKeApp.KIND != 0);
        // settle lets the responses that follow the re-login land before the screen is returned.
        settle();
        return tabs;
    }

    private static Fragment shown(ActTabNav tabs) {
        return tabs.getSupportFragmentManager().findFragmentById(R.id.layout_frame);
    }

    /** Taps the view and picks an item of the list dialog that it opens. */
    private static void choose(Activity screen, int id, int item) {
        // The previous dialog is kept so the wait can tell the newly opened list dialog from it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(screen, id);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void press(View button) {
        button.performClick();
        // Idling runs the work that the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
