package com.pelbera.lingke.linke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.views.ActFindPwd;
import com.pelbera.lingke.linke.views.ActFirstGuide;
import com.pelbera.lingke.linke.views.ActLogIn;
import com.pelbera.lingke.linke.views.ActRegister;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.ActTiXian;
import com.pelbera.lingke.linke.views.ActWebView;

import java.time.Duration;
import java.util.List;

import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, first-run guide, log in, register and forgotten password, as a user runs them. */
public class StartAndAccountTest extends AppTestBase {

    @Before
    public void freshApp() {
        SMSSDK.unregisterAllEventHandler();
        LinKeApp.phone = "";
        LinKeApp.KIND = 0;
        LinKeApp.PERFECT = false;
        ActTabNav.instance = null;
        ShadowLog.clear();
    }

    @Test
    public void startShowsTheGuideOnceThenLoginAndWhenLoggedInTheTabs() throws Exception {
        LinKeApp app = (LinKeApp) RuntimeEnvironment.getApplication();
        // The area names arrive after start-up, so the test waits until all four are there before
        // reading the first.
        waitFor(() -> app.getAreasnames().size() == 4);
        assertEquals("长安区", app.getAreasnames().get(0).get("areaname"));
        assertEquals("石家庄", app.getCity());

        Intent guide = launch();
        assertTrue(app.getCid().length() > 0);
        assertEquals(ActFirstGuide.class.getName(), guide.getComponent().getClassName());
        ActFirstGuide g = start(ActFirstGuide.class, guide);
        screenshot(g, "guide");
        assertNull(g.getActionBar()); // the screens draw their own title bars
        ((ViewPager) g.findViewById(R.id.guide_pager)).setCurrentItem(2);
        // The pager was moved to index 2, its third page, before the start button is tapped, as a
        // user would reach it by swiping.
        click(g, R.id.guide_start);
        assertEquals(ActLogIn.class.getName(), next(g).getComponent().getClassName());

        // The guide shows on the first launch only: launching again opens login, and once the
        // stored login flag is set, the tabs.
        assertEquals(ActLogIn.class.getName(), launch().getComponent().getClassName());
        LinKeApp.spf.setLogin(true);
        assertEquals(ActTabNav.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheStartSaysSoAndCloses() {
        // A null active network makes the connectivity manager report no connection, so the splash
        // must toast and finish at once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActWelCome welcome = start(ActWelCome.class);
        assertEquals("网络连接失败，请检查网络", toast());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void screensLeaveVolumeKeysToTheSystemAndCloseOnBack() {
        ActLogIn login = start(ActLogIn.class);
        // false means the key was not consumed, so volume keys still reach the system; back is
        // consumed and finishes the screen.
        assertFalse(login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(login.isFinishing());
        assertTrue(login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginOpensTheTabsAndIsRemembered() throws Exception {
        // The user is seeded with kind 1, so the KIND checked below comes from the login reply,
        // not from the 0 that freshApp set.
        String id = register("13800000001", "pw1", 1).getString("quser_id");
        ActLogIn login = start(ActLogIn.class);
        screenshot(login, "login");
        Intent tabs = logIn(login, "13800000001", "pw1");
        assertEquals(ActTabNav.class.getName(), tabs.getComponent().getClassName());
        assertTrue(LinKeApp.spf.getLogin());
        assertEquals(id, LinKeApp.spf.getquser_id());
        assertEquals("13800000001", LinKeApp.spf.getquserPhone());
        assertEquals(1, LinKeApp.KIND);
    }

    @Test
    public void loginRefusesAWrongPasswordAnUnknownPhoneAndEmptyFieldsWithTheServersMessage() throws Exception {
        register("13800000001", "pw1", 1);
        ActLogIn login = start(ActLogIn.class);
        // Each row is phone, password and the expected toast. The empty-field rows show that even
        // blank input goes to the server and its message is toasted.
        String[][] cases = {{"13800000001", "bad", "密码错误"}, {"13900000009", "pw1", "该手机号未注册"},
                {"", "", "该手机号未注册"}, {"13800000001", "", "密码错误"}};
        for (String[] c : cases) {
            // null means no screen was started; trim() allows for whitespace around the toast
            // text.
            assertNull(logIn(login, c[0], c[1]));
            assertEquals(c[2], toast().trim());
        }
        assertFalse(login.isFinishing());
        assertFalse(LinKeApp.spf.getLogin());
    }

    @Test
    public void registerWithTheSmsCodeStoresTheUserAndLeadsToProfileOrTabs() throws Exception {
        register("13800000001", "pw1", 1);
        // An existing user's invite code, read from the server so the test can check below that
        // the registration sent it.
        String invite = logInOnServer("13800000001", "pw1").getString("invited");
        ActLogIn login = start(ActLogIn.class);
        click(login, R.id.login_reg);
        ActRegister reg = start(ActRegister.class, next(login));
        click(reg, R.id.register_xy);
        Intent terms = next(reg);
        assertEquals(ActWebView.class.getName(), terms.getComponent().getClassName());
        assertTrue(get(terms.getStringExtra("url")).contains("顾客服务协议"));

        fillRegister(reg, "13800000002", "pw2", invite);
        click(reg, R.id.register_part);
        setText(reg, R.id.login_et_yzm, code(reg, "13800000002"));
        click(reg, R.id.login_enter);
        // The tip dialog is the sign that registration went through, so the server is checked only
        // after it shows.
        Dialog tip = waitForDialog();
        screenshot(reg, "register");
        JSONObject user = logInOnServer("13800000002", "pw2");
        assertEquals(1, user.getInt("resultcode"));
        // Users made through this screen get kind 2, unlike the kind 1 used when seeding directly.
        assertEquals(2, user.getInt("kind"));
        assertEquals(invite, server.received("qregister").get("inviteCode"));
        // The tip's OK button leads to the profile form marked as a first visit; the next test
        // shows its cancel button leading to the tabs.
        tip.findViewById(R.id.dlg_tip_ok).performClick();
        Intent profile = next(reg);
        assertEquals(PerfectDataAty.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("first", false));
        assertEquals("13800000002", profile.getStringExtra("username"));
        assertEquals(user.getString("quser_id"), LinKeApp.spf.getquser_id());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerRefusesAWrongSmsCodeAndATakenPhoneAndHandlesOneCodeOnce() throws Exception {
        register("13800000001", "pw1", 1);
        ActRegister reg = start(ActRegister.class);
        fillRegister(reg, "13800000003", "pw3", "");
        code(reg, "13800000003");
        setText(reg, R.id.login_et_yzm, "wrong");
        click(reg, R.id.login_enter);
        waitFor(() -> "验证码错误,请填写收到的验证码".equals(toast()));
        assertEquals("该手机号未注册", logInOnServer("13800000003", "pw3").getString("msg"));

        // a second "get code" tap (after the count-down) must not register the user twice
        setText(reg, R.id.login_et_yzm, code(reg, "13800000003"));
        click(reg, R.id.login_enter);
        Dialog tip = waitForDialog();
        // settle lets any second registration or toast run before the single success toast is
        // checked.
        settle();
        assertEquals("恭喜您注册成功", toast());
        assertFalse(reg.isFinishing());
        tip.findViewById(R.id.dlg_tip_cancel).performClick();
        assertEquals(ActTabNav.class.getName(), next(reg).getComponent().getClassName());

        ActRegister again = start(ActRegister.class);
        // A phone that is already taken must be refused and the screen closed, even with a valid
        // code.
        fillRegister(again, "13800000001", "other", "");
        setText(again, R.id.login_et_yzm, code(again, "13800000001"));
        click(again, R.id.login_enter);
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertTrue(again.isFinishing());
        assertEquals(1, logInOnServer("13800000001", "pw1").getInt("resultcode"));
    }

    @Test
    public void forgottenPasswordChangesItWithTheSmsCodeAndOpensLogin() throws Exception {
        register("13800000001", "old", 1);
        ActLogIn login = start(ActLogIn.class);
        click(login, R.id.login_forgetpwd);
        ActFindPwd find = start(ActFindPwd.class, next(login));
        setText(find, R.id.login_et_acc, "13800000001");
        String code = code(find, "13800000001");
        screenshot(find, "findpwd");

        setText(find, R.id.reg_next_pwd, "new1");
        setText(find, R.id.reg_next_zcpwd, "new2");
        setText(find, R.id.login_et_pwd, code);
        click(find, R.id.reg_next_ok);
        waitFor(() -> "密码输入不一致".equals(toast()));
        setText(find, R.id.reg_next_zcpwd, "new1");
        // This picks a code certain to be wrong: 0000 when the real code is anything else, and
        // 1111 when the real code is 0000.
        setText(find, R.id.login_et_pwd, "0000".equals(code) ? "1111" : "0000");
        click(find, R.id.reg_next_ok);
        waitFor(() -> "验证码错误,请填写收到的验证码".equals(toast()));
        assertEquals(1, logInOnServer("13800000001", "old").getInt("resultcode"));

        setText(find, R.id.login_et_pwd, code);
        click(find, R.id.reg_next_ok);
        waitFor(() -> next(find) != null || find.isFinishing());
        assertTrue(find.isFinishing());
        assertEquals(1, logInOnServer("13800000001", "new1").getInt("resultcode"));
        assertEquals("密码错误", logInOnServer("13800000001", "old").getString("msg"));
    }

    @Test
    public void forgottenPasswordLeftAfterACodeDoesNotChangeItWhenTheWalletChecksItsCode() throws Exception {
        String id = register("13800000001", "old", 1).getString("quser_id");
        // A controller is kept so that the screen can later go through pause, stop and destroy,
        // like a user leaving it.
        ActivityController<ActFindPwd> find = Robolectric.buildActivity(ActFindPwd.class).setup();
        setText(find.get(), R.id.login_et_acc, "13800000001");
        code(find.get(), "13800000001");
        setText(find.get(), R.id.reg_next_pwd, "new1");
        setText(find.get(), R.id.reg_next_zcpwd, "new1");
        find.pause().stop().destroy(); // the user goes back without confirming

        // The wallet reads the phone and user id from the stored preferences, so the seeded user
        // is put there as if logged in.
        LinKeApp.spf.setquserPhone("13800000001");
        LinKeApp.spf.setquser_id(id);
        ActTiXian tixian = start(ActTiXian.class);
        MoneyJobsTest.withdraw(tixian, "100", MoneyJobsTest.code(tixian));
        waitFor(() -> server.received("cashAdvance") != null);
        settle();
        assertEquals(1, logInOnServer("13800000001", "old").getInt("resultcode"));
    }

    // ---------------------------------------------------------------- steps

    /** Launches the app as the launcher does and returns the screen that the splash opens. */
    private static Intent launch() {
        ActWelCome welcome = Robolectric.buildActivity(ActWelCome.class).setup().get();
        // This runs main-looper work delayed by up to three seconds, so any step the splash delays
        // that long has run before next() reads the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(welcome);
    }

    /** Logs in on the screen; the next screen, or null when the server refused (its message is toasted). */
    private static Intent logIn(ActLogIn login, String phone, String pwd) {
        // Counting toasts before the tap lets the wait end only on a new toast. In the refusal
        // loop, after the first case shows one toast, the second case waits for a count above 1.
        int toasts = ShadowToast.shownToastCount();
        setText(login, R.id.login_et_acc, phone);
        setText(login, R.id.login_et_pwd, pwd);
        click(login, R.id.login_enter);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return next(login);
    }

    private static void fillRegister(ActRegister reg, String phone, String pwd, String invite) {
        setText(reg, R.id.login_et_acc, phone);
        setText(reg, R.id.login_et_pwd, pwd);
        setText(reg, R.id.login_et_invitation, invite);
        click(reg, R.id.register_xieyi);
    }

    /** Taps "get code" and reads the code that the SMS stand-in sent to the phone. */
    private static String code(Activity screen, String phone) {
        // Clearing the log makes the last SMSSDK line the one that this tap produced.
        ShadowLog.clear();
        click(screen, R.id.register_yanzhengma);
        waitFor(() -> "验证码已经发送".equals(toast()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String line = logs.get(logs.size() - 1).msg;
        assertTrue(line, line.startsWith("verification code for +86 " + phone + ": "));
        return line.substring(line.length() - 4);
    }


    // ---------------------------------------------------------------- the server, directly

    static JSONObject register(String phone, String pwd, int kind) throws Exception {
        // Every field goes as text, kind included; the reply's quser_id and invited are read by
        // the tests.
        return post("qregister", "type", "1", "quserName", phone, "Password", pwd, "kind", "" + kind);
    }

    /**
     * The reply has resultcode 1 on success and a msg otherwise, which the tests compare.
     */
    static JSONObject logInOnServer(String phone, String pwd) throws Exception {
        return post("androidQlogin", "type", "1", "quserName", phone, "Password", pwd);
    }



}
