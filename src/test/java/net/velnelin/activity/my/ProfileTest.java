/*
 * Robolectric tests that drive the logged-in student's profile screens against the test backend
 * and then read the profile back from the server to compare it with what the screens show. Each
 * test logs in as a seeded student, builds an activity with setup(), works its views and dialogs,
 * and checks toasts, the stored record and the next started activity. saved flattens the server's
 * profile into one pipe-delimited string, so a whole record is checked in one assertion. waitText
 * hands waitFor a text check, so a test can wait for a field that is filled in only after a reply
 * arrives.
 */
package net.velnelin.activity.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.ServerTest;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.activity.home.WebHtmlActivity;
import net.velnelin.activity.register.SelectSpecialtyActivity;
import net.velnelin.entity.User;
import net.velnelin.network.NetworkRequest;
import net.velnelin.tools.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.BackendServer;

import static net.velnelin.activity.home.AccountTest.back;
import static net.velnelin.activity.home.AccountTest.click;
import static net.velnelin.activity.home.AccountTest.loginScreen;
import static net.velnelin.activity.home.AccountTest.next;
import static net.velnelin.activity.home.AccountTest.page;
import static net.velnelin.activity.home.AccountTest.pick;
import static net.velnelin.activity.home.AccountTest.pickSchool;
import static net.velnelin.activity.home.AccountTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ServerTest {

    /**
     * Uses an anonymous Callable rather than a lambda, so it reads the final parameters a, id and
     * text.
     */
    private static void waitText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /** The profile the server holds for the student. */
    private static String saved(int id) throws Exception {
        // Asks the server with a synchronous execute() rather than reading any screen, so the
        // assertion checks what was actually stored for student id.
        User u = NetworkRequest.getInstance().myInfo(id).execute().body().getObject();
        // Every field is enclosed in pipes, e.g. |x|y|, so a shown value can be looked up with
        // contains("|" + value + "|") without a short value matching inside a longer one.
        return "|" + u.getNickname() + "|" + u.getSex() + "|" + u.getTelephone() + "|" + u.getSchoolName()
                + "|" + u.getSpecialtyName() + "|" + u.getSchooling() + "|" + u.getEntryYear() + "|";
    }

    @Test
    public void editProfileIsSavedAndShownInPersonalInfo() throws Exception {
        login("13800000001", "123456");
        // setup() runs create, start and resume, and the form already holds the stored nickname
        // and school when it is first checked.
        EditPersonActivity edit = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
        assertEquals("张三", text(edit, R.id.nickname));
        assertEquals("北京大学", text(edit, R.id.school));
        type(edit, R.id.nickname, "张小三");
        type(edit, R.id.mobile, "13911111111");
        edit.findViewById(R.id.female).performClick();
        edit.findViewById(R.id.select_school).performClick();
        // The test expects this pick in the school chooser to yield the school asserted after
        // settle().
        pickSchool(edit, 2, 0);
        edit.findViewById(R.id.select_professor).performClick();
        Activity specialty = next(edit, SelectSpecialtyActivity.class);
        tapRow(specialty, 1);
        // Returning from the specialty screen hands its choice back to the form, which the
        // professor field then shows.
        back(edit, specialty);
        // Position 3 of the level dialog's list is expected to become the schooling value in the
        // saved string below.
        edit.findViewById(R.id.select_level).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 3, 0);
        edit.findViewById(R.id.select_year).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 8 is September and the form must show
        // 2016-09-01.
        date.updateDate(2016, 8, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-thread work run before the chosen values are read back from the form.
        settle();
        assertEquals("2016-09-01", text(edit, R.id.year));
        assertEquals("中山大学", text(edit, R.id.school));
        assertEquals("软件工程", text(edit, R.id.professor));
        click(edit, R.id.confirm, "资料修改成功");

        // Sex, level and the full date are stored as the labels and text the form showed, not as
        // indexes.
        String saved = "|张小三|女|13911111111|中山大学|软件工程|博士|2016-09-01|";
        assertEquals(saved, saved(1));
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        waitText(info, R.id.nickname, "张小三");
        // Each remaining field on the info screen must match one whole field of the saved string;
        // the shown text doubles as the failure message.
        for (int id : new int[]{R.id.sex, R.id.mobile, R.id.school, R.id.professor, R.id.level, R.id.year}) {
            assertTrue(text(info, id), saved.contains("|" + text(info, id) + "|"));
        }
    }

    /** What the user leaves alone keeps the stored value: school, specialty, level, year and sex. */
    @Test
    public void editProfileKeepsTheFieldsLeftAlone() throws Exception {
        login("13800000002", "123456");
        EditPersonActivity edit = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
        // Only the nickname is changed; every other field must keep the seeded value, and the year
        // stays a bare year rather than becoming a full date.
        type(edit, R.id.nickname, "小李");
        click(edit, R.id.confirm, "资料修改成功");
        assertEquals("|小李|女|13800000002|复旦大学|软件工程|硕士|2015|", saved(2));
    }

    @Test
    public void personalInfoUploadsANewAvatar() throws Exception {
        login("13800000002", "123456");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        waitText(info, R.id.school, "复旦大学");
        // Read before the upload, so the assertion can prove the server now holds a different URL.
        String old = CampusApplication.getInstance().getLoginUser().getFaceImage();
        info.findViewById(R.id.select_photo).performClick();
        // pick returns the image file handed to the screen as the chosen photo.
        File file = pick(info);
        waitToast("头像修改成功");
        String face = NetworkRequest.getInstance().myInfo(2).execute().body().getObject().getFaceImage();
        // The new URL must differ from the old one and point under /files/ on the port the test
        // server is bound to; its served bytes must equal the picked file.
        assertTrue(face, !face.equals(old) && face.startsWith("http://127.0.0.1:" + server.port() + "/files/"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), served(face));

        // The header's right button must start EditPersonActivity.
        info.findViewById(R.id.right).performClick();
        assertEquals(EditPersonActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackRefusesBlankTextAndStoresTheRest() throws Exception {
        login("13800000003", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Spaces and a newline only: the commit must be refused with the enter-feedback prompt, so
        // blank text after trimming counts as empty.
        type(feedback, R.id.content, "  \n ");
        click(feedback, R.id.commit, "请输入反馈内容");
        type(feedback, R.id.content, "希望增加夜间模式");
        click(feedback, R.id.commit, "反馈成功");
        assertTrue(feedback.isFinishing());
        // The server's data lives in its private db field, read by reflection so the stored
        // opinion is checked directly.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        JsonObject opinion = ((JsonObject) db.get(server)).getAsJsonArray("opinions").get(0).getAsJsonObject();
        // Content and studentId are joined into one string, so a single assertion checks both; 3
        // is the id of the account logged in above.
        assertEquals("希望增加夜间模式 3", opinion.get("content").getAsString() + " " + opinion.get("studentId").getAsInt());
    }

    @Test
    public void aboutShowsHelpAndDisclaimerAndLogsOutAfterConfirming() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The session here is made through the login screen, not login(), so logging out later
        // also has a chat user and a stored account to clear.
        loginScreen(new Intent(about, LoginActivity.class), "13800000001");
        about.findViewById(R.id.help).performClick();
        WebHtmlActivity help = next(about, WebHtmlActivity.class);
        assertEquals("帮助中心", text(help, R.id.title));
        assertTrue(page(help).contains("使用帮助"));
        about.findViewById(R.id.declare).performClick();
        assertTrue(page(next(about, WebHtmlActivity.class)).contains("免责声明"));

        about.findViewById(R.id.email).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(about).getNextStartedActivity().getAction());
        // Cancelling the exit dialog must leave the chat session logged in.
        about.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        about.findViewById(R.id.exit).performClick();
        // Confirming must finish the screen and clear the app's user, the chat user and the stored
        // account.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        assertTrue(about.isFinishing());
        assertNull(CampusApplication.getInstance().getLoginUser());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", ShareUtils.getInstance().getAccount(about));
    }
}
