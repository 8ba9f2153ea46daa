/*
 * Drives the account screens end to end against the test server: login, registration, password
 * reset and the web document screens. Its static helpers are used by other tests too. open and
 * next build the activity an intent targets, click and answered wait for a toast or for a progress
 * dialog to close, back hands a finished activity's result to its caller, and pick and pickSchool
 * walk the picker screens. Each helper relies on a preceding click having recorded a started
 * intent, so calls must follow the navigation in order.
 */
package net.velnelin.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.utils.multi_image_selector.MultiImageSelectorActivity;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.entity.User;
import net.velnelin.fragments.FragmentConstants;
import net.velnelin.network.NetworkRequest;
import net.velnelin.tools.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTest {

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Asserts the intent targets the expected class before building it, so a wrong navigation
        // fails here rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the most recent intent recorded by from, so each intent can be opened once.
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** Clicks the view and waits for that toast. */
    public static void click(Activity a, int id, final String toast) throws Exception {
        // Clears the last toast so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitToast(toast);
    }

    /** Waits until the progress dialog of a request is gone. */
    public static void answered() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Relies on the click before it having shown a progress dialog, since it reads the
                // latest one.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Asks for a verification code for the phone typed and types the code the server sent. */
    static void code(Activity a) throws Exception {
        a.findViewById(R.id.getKey).performClick();
        answered();
        // The test server hands back the code it issued for the phone number typed in the username
        // field.
        type(a, R.id.key, server.captchaFor(text(a, R.id.username)));
    }

    /** The document the web screen shows. */
    public static String page(Activity web) throws Exception {
        answered();
        // The screen loads its document as data with a base URL, so the HTML is read back from
        // that call.
        return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    /** Puts a small picture into the pictures folder the gallery picker lists, and picks it there. */
    public static File pick(Activity caller) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A nanoTime name keeps repeated picks from overwriting each other's file.
        File file = new File(dir, "p" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The caller must already have started the picker for a result, normally by clicking its
        // add button.
        Activity picker = open(MultiImageSelectorActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent);
        ((GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        // Picking finishes the picker, and its result goes back to the caller.
        back(caller, picker);
        return file;
    }

    /** Taps row i of the list once it is loaded. */
    public static void tapRow(Activity a, int i) throws Exception {
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Header and footer views are counted by getCount, so the wait lasts until at
                // least one real row exists.
                return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        row(list, i).performClick();
    }

    /** Hands the result the finished activity set back to the one that started it. */
    public static void back(Activity caller, Activity done) {
        ShadowActivity s = shadowOf(done);
        // Only a finished activity has a final result to hand back.
        assertTrue(done.isFinishing());
        // Matches the result to the request by the finished activity's own intent.
        shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** Picks province p, its first city and that city's school s, and hands the school back to the caller. */
    public static void pickSchool(Activity caller, int p, int s) throws Exception {
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity province = open(net.velnelin.activity.register.SelectProvinceActivity.class, start);
        tapRow(province, p);
        Activity city = next(province, net.velnelin.activity.register.SelectCityActivity.class);
        tapRow(city, 0);
        Activity school = next(city, net.velnelin.activity.register.SelectSchoolActivity.class);
        tapRow(school, s);
        // Results travel back in reverse order: school to city, city to province, province to the
        // original caller.
        back(city, school);
        back(province, city);
        back(caller, province);
    }

    /** Logs in on the login screen; a wrong password first is refused. */
    public static LoginActivity loginScreen(Intent intent, String account) throws Exception {
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.account, account);
        type(login, R.id.password, "000000");
        // A wrong password shows a toast and leaves no logged-in user.
        click(login, R.id.login, "账号或密码错误");
        assertNull(CampusApplication.getInstance().getLoginUser());
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        final Activity a = login;
        // A successful login finishes the screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        return login;
    }

    @Test
    public void loginFromTheHomeHeaderOrAGatedTabShowsTheUser() throws Exception {
        ActivityController<StructureActivity> c = Robolectric.buildActivity(StructureActivity.class).setup();
        StructureActivity main = c.get();
        TextView left = (TextView) FragmentConstants.Tab.TAB_HOME.fragment.getView().findViewById(R.id.left);
        assertEquals("登录", left.getText().toString());
        left.performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // Empty fields are checked in order, account first and then password.
        click(login, R.id.login, "请输入账号");
        type(login, R.id.account, "13800000002");
        click(login, R.id.login, "请输入密码");
        // Leaving the login screen without logging in keeps the header showing the login prompt.
        login.findViewById(R.id.left).performClick();
        back(main, login);
        assertEquals("登录", left.getText().toString());

        // With no user, the message tab opens the login screen for a result instead of switching.
        main.onFragmentTab(main.findViewById(R.id.tab_message));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Stopping the main screen while login is in front lets the later restart refresh it.
        c.pause().stop();
        login = loginScreen(intent, "13800000002");
        // The result tells the caller which tab asked for the login.
        assertEquals("msg", shadowOf(login).getResultIntent().getStringExtra("From"));
        back(main, login);
        assertEquals("李四", left.getText().toString());
        c.restart().resume();
        assertEquals("复旦大学", text(main, R.id.title));
        // A successful login also logs the account into the chat client and saves it in the shared
        // settings.
        assertEquals("13800000002", EMClient.getInstance().getCurrentUser());
        assertEquals("13800000002", ShareUtils.getInstance().getAccount(main));
        assertEquals(2, CampusApplication.getInstance().getLoginUser().getId());

        main.onFragmentTab(main.findViewById(R.id.tab_my));
        // The My tab fills in the user's name asynchronously.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View my = FragmentConstants.Tab.TAB_MY.fragment.getView();
                return my != null && "李四".equals(((TextView) my.findViewById(R.id.name)).getText().toString());
            }
        });
        // the login screen remembers the account
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000002", text(again, R.id.account));
        again.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithCodeSchoolAndProtocol() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        reg.findViewById(R.id.look_protocal).performClick();
        // The protocol link opens the web document screen showing the protocol text.
        assertTrue(page(next(reg, WebHtmlActivity.class)).contains("校园协议"));

        type(reg, R.id.username, "13900000009");
        code(reg);
        reg.findViewById(R.id.select_school).performClick();
        // Province 1, its first city and school 1 give 同济大学 on the test server.
        pickSchool(reg, 1, 1);
        assertEquals("同济大学", text(reg, R.id.school));
        type(reg, R.id.password, "abc123");
        type(reg, R.id.again_password, "abc123");
        ((CheckBox) reg.findViewById(R.id.protocal)).setChecked(true);
        click(reg, R.id.register, "注册成功");
        assertTrue(reg.isFinishing());

        // The server confirms the new account with the new password and the chosen school.
        User user = NetworkRequest.getInstance().login("13900000009", "abc123").execute().body().getObject();
        assertEquals("同济大学", user.getSchoolName());
        assertEquals("13900000009", user.getTelephone());
    }

    @Test
    public void forgotPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.username, "13800000003");
        code(forget);
        type(forget, R.id.password, "new456");
        type(forget, R.id.again_password, "new456");
        click(forget, R.id.modify, "修改密码成功");
        assertTrue(forget.isFinishing());

        type(login, R.id.account, "13800000003");
        type(login, R.id.password, "123456");
        // After the reset the old password is refused.
        click(login, R.id.login, "账号或密码错误");
        type(login, R.id.password, "new456");
        login.findViewById(R.id.login).performClick();
        answered();
        assertTrue(login.isFinishing());
        // The login result carries the logged-in user, here user 3.
        assertEquals("王五", ((User) shadowOf(login).getResultIntent().getSerializableExtra("user_extra")).getNickname());
    }

    /** The checks before an account is made or a password is set, in the order the screens make them. */
    @Test
    public void registerAndForgetRefuseIncompleteInput() throws Exception {
        for (Class<? extends Activity> type : new Class[]{RegisterActivity.class, ForgetActivity.class}) {
            Activity a = Robolectric.buildActivity(type).setup().get();
            int submit = type == RegisterActivity.class ? R.id.register : R.id.modify;
            // Ticking the protocol first keeps that check from hiding the ones under test.
            if (type == RegisterActivity.class) ((CheckBox) a.findViewById(R.id.protocal)).setChecked(true);
            click(a, R.id.getKey, "请输入手机号");
            click(a, submit, "请输入验证码");
            type(a, R.id.username, "13800000001");
            code(a);
            String good = text(a, R.id.key);
            // Any code different from the one sent must be refused.
            type(a, R.id.key, good.equals("0000") ? "1111" : "0000");
            click(a, submit, "验证码错误");
            type(a, R.id.key, good);
            click(a, submit, "请输入密码");
            type(a, R.id.password, "abc123");
            click(a, submit, "请再次输入密码");
            type(a, R.id.again_password, "abc124");
            click(a, submit, "两次输入的密码不一致");
            type(a, R.id.again_password, "abc123");
            if (type == RegisterActivity.class) {
                click(a, submit, "请选择学校");
                a.findViewById(R.id.select_school).performClick();
                pickSchool(a, 0, 0);
                click(a, submit, "注册失败"); // the account exists
            }
            assertFalse(a.isFinishing());
        }
        // No submission in the loop succeeded, so the account's original password still logs in.
        assertTrue(NetworkRequest.getInstance().login("13800000001", "123456").execute().body().state);
    }

    @Test
    public void webPagesShowAUrlOrTheServersDocument() throws Exception {
        // A page from the test server's own file area, on the port it listens on.
        String url = "http://127.0.0.1:" + server.port() + "/files/welcome.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("web_url", url).putExtra("web_title", "校园悬赏")).setup().get();
        assertEquals("校园悬赏", text(web, R.id.title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // the documents by type are shown in the register and about tests; a type the server lacks:
        ShadowToast.reset();
        // Document type 9 is not on the server, so loading it fails with a toast.
        Robolectric.buildActivity(WebHtmlActivity.class, new Intent().putExtra("other_type", 9)).setup();
        answered();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
