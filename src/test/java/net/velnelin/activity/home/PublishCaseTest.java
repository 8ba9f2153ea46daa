/*
 * Tests publishing a case, from the checks before the confirm dialog to what the server stores.
 * Every check refused before confirmation shows a toast and no dialog. The tips line and the
 * balance field show how much of the amount the balance covers. A case paid fully from the balance
 * is stored open with its pictures, while one with something left to pay is stored unpaid when
 * payment fails. Results are read back from the server through myPublishCases and myInfo.
 */
package net.velnelin.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.amap.api.maps2d.model.LatLng;
import com.utils.multi_image_selector.MultiImageSelectorActivity;

import net.velnelin.CampusApplication;
import net.velnelin.CaseJobs;
import net.velnelin.R;
import net.velnelin.entity.CaseImage;
import net.velnelin.entity.Cases;
import net.velnelin.network.NetworkRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PublishCaseTest extends CaseJobs {

    /**
     * A refused publish shows a toast but no confirm dialog, so the shown-dialog count must not
     * change; the toast text is returned.
     */
    private static String publishRefused(Activity a) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.publish).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The first case in the user's published list, taken as the most recent one.
     */
    private static Cases newest(int user) throws Exception {
        return NetworkRequest.getInstance().myPublishCases(1, 10, user).execute().body().getList().get(0);
    }

    private static double balance(int user) throws Exception {
        return NetworkRequest.getInstance().myInfo(user).execute().body().getObject().getAmount();
    }

    @Test
    public void publishFromTheOverlayPaidFromBalanceIsOpenAtOnce() throws Exception {
        login("13800000001", "123456");
        StructureActivity main = Robolectric.buildActivity(StructureActivity.class).setup().get();
        // The publish location comes from this point, as the stored latitude shows.
        CampusApplication.getInstance().setCurrent(new LatLng(39.99, 116.31));
        main.findViewById(R.id.tab_publish).performClick();
        main.findViewById(R.id.publish_money_reward).performClick();
        PublishCaseActivity a = Robolectric.buildActivity(PublishCaseActivity.class,
                started(main, PublishCaseActivity.class)).setup().get();
        // This entry shows the type selector, unlike type 1 below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.type).getVisibility());
        assertEquals("请输入悬赏名称", publishRefused(a));

        a.findViewById(R.id.category).performClick();
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The third category, 咨询, is stored as type "3".
        shadowOf(categories).performItemClick(2);
        assertEquals("咨询", text(a, R.id.category));

        LinearLayout images = (LinearLayout) a.findViewById(R.id.images);
        a.findViewById(R.id.add).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The first picture is handed back directly as a file path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))));
        a.findViewById(R.id.add).performClick();
        File picture = AccountTest.pick(a);
        assertEquals(2, images.getChildCount());
        // Removing the first picture leaves only the file chosen through the picker.
        images.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals(1, images.getChildCount());

        type(a, R.id.name, "代取快递");
        type(a, R.id.desc, "东门快递点");
        type(a, R.id.money, "60");
        type(a, R.id.reward, "20");
        ((RadioGroup) a.findViewById(R.id.pay_type)).check(R.id.balance_type);
        type(a, R.id.blance, "80");
        // Principal 60 plus reward 20 is 80; using 80 of the balance leaves 0 to pay.
        assertEquals("使用余额￥80.00，还需支付￥0.00", text(a, R.id.tips));
        a.findViewById(R.id.publish).performClick();
        answer(R.id.commit);
        waitFor(() -> a.isFinishing());
        assertEquals("发布任务成功", ShadowToast.getTextOfLatestToast());

        Cases c = newest(1);
        assertEquals("代取快递", c.getName());
        assertEquals("3", c.getType());
        // Fully paid from the balance, the case is open at once, status "1".
        assertEquals("1", c.getStatus());
        assertEquals(60, c.getPrincipal(), 0);
        assertEquals(20, c.getExtra(), 0);
        assertEquals(39.99, c.getLatitude(), 0);
        assertEquals(420, balance(1), 0);
        // the picture left on the screen is stored with the case and served back as it was
        waitFor(() -> !NetworkRequest.getInstance().getCaseImages(c.getId()).execute().body().getList().isEmpty());
        List<CaseImage> stored = NetworkRequest.getInstance().getCaseImages(c.getId()).execute().body().getList();
        assertEquals(1, stored.size());
        // The stored picture must serve the same bytes as the file that was picked.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), served(stored.get(0).getImage()));
    }

    @Test
    public void publishChecksCapTheBalanceAndSendTheRestToPayment() throws Exception {
        login("13800000003", "123456");
        PublishCaseActivity a = Robolectric.buildActivity(PublishCaseActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        type(a, R.id.name, "搬家");
        assertEquals("请输入悬赏描述", publishRefused(a));
        type(a, R.id.desc, "帮忙搬箱子");
        assertEquals("请输入赏金", publishRefused(a));
        // a lone decimal point is no amount yet
        type(a, R.id.reward, ".");
        assertEquals("请输入赏金", publishRefused(a));
        type(a, R.id.reward, "150");
        ((RadioGroup) a.findViewById(R.id.pay_type)).check(R.id.balance_type);
        type(a, R.id.blance, ".");
        // A lone "." counts as no balance, so the whole reward of 150 remains to pay.
        assertEquals("使用余额￥0.00，还需支付￥150.00", text(a, R.id.tips));
        type(a, R.id.blance, "150");
        // User 3 can use at most 100 of balance.
        assertEquals("您的余额不足，最多能使用100.0元余额", publishRefused(a));
        type(a, R.id.reward, "30");
        type(a, R.id.blance, "50");
        // Type 2 also needs a principal before it can be published.
        assertEquals("请输入本金", publishRefused(a));
        type(a, R.id.money, "10");
        // the balance given first is capped at the case's total, one given before lowering the reward is refused
        type(a, R.id.blance, "90");
        // 90 is capped at the case total, principal 10 plus reward 30, which is 40.
        assertEquals("40.0", text(a, R.id.blance));
        type(a, R.id.reward, "20");
        // With the reward lowered to 20 the total is 30, below the 40 already entered, so
        // publishing is refused.
        assertEquals("您使用的余额已经超过了任务金额", publishRefused(a));

        // type 1: no principal; 10 from the balance, 20 left to pay, which the payment stand-in refuses
        PublishCaseActivity b = Robolectric.buildActivity(PublishCaseActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // Type 1 hides the type selector.
        assertEquals(View.GONE, b.findViewById(R.id.type).getVisibility());
        type(b, R.id.name, "代买午饭");
        type(b, R.id.desc, "食堂二楼");
        type(b, R.id.reward, "30");
        ((RadioGroup) b.findViewById(R.id.pay_type)).check(R.id.balance_type);
        type(b, R.id.blance, "10");
        b.findViewById(R.id.publish).performClick();
        answer(R.id.commit);
        waitFor(() -> "支付失败，请刷新重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment keeps the screen open for another try.
        assertFalse(b.isFinishing());
        Cases c = newest(3);
        assertEquals("代买午饭", c.getName());
        assertEquals("1", c.getType());
        // The case was stored before payment and stays unpaid, status "0".
        assertEquals("0", c.getStatus());
        // The 10 from the balance was taken anyway: 100 became 90.
        assertEquals(90, balance(3), 0);

        // without network the failure is told and the progress goes away
        offline();
        b.findViewById(R.id.publish).performClick();
        answer(R.id.commit);
        waitFor(() -> "发布任务失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
