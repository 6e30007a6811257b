/*
 * Drives the personal centre screen against the test server and checks what it shows: the account
 * fields, the coins, the caught dolls, the ranking position, the invite-code dialog and the
 * recharge-record dialog. Each test first creates users and catches through the server. It then
 * opens the screen through open(), which waits for the ranking text, so the screen's loads have
 * answered before any assertion runs.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvetia.wawajitv.activity.PersonalActivity;
import com.dorvetia.wawajitv.adapter.RechargeRecordAdapter;
import com.dorvetia.wawajitv.model.Product;
import com.dorvetia.wawajitv.model.RechargeRecord;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.response.WawaApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 11–13: the personal centre, the invite code and the recharge records. */
public class PersonalTest extends AppTest {

    /**
     * Launches the screen and returns once the ranking position text is non-empty, which the tests
     * take as the sign that the account data has arrived.
     */
    private PersonalActivity open() {
        PersonalActivity personal = launch(PersonalActivity.class);
        waitUntil("the ranking position", () -> text(root(personal), R.id.tv_gameCollRanking).length() > 0);
        return personal;
    }

    /**
     * The decor view lets text() find views anywhere in the window, not only in the content
     * layout.
     */
    private static View root(PersonalActivity personal) {
        return personal.getWindow().getDecorView();
    }

    @Test
    public void personalCentreShowsTheAccountDollsAndRankingPosition() throws Exception {
        UserInfo user = newUser("02:00:00:00:00:01", "小明");
        // This one catch in room R002 is what makes the doll count 1, the doll list one row and
        // the ranking first place.
        reportCatch(user.getUserCode(), "R002");
        PersonalActivity personal = open();
        View root = root(personal);
        assertEquals("小明", text(root, R.id.tv_username));
        assertEquals("男", text(root, R.id.tv_usersex));
        // A new user starts with 100 coins, the figure the invite and recharge tests count up
        // from.
        assertEquals("100", text(root, R.id.tv_diamonds));
        assertEquals("1", text(root, R.id.tv_userdollCount));
        assertEquals("第1名", text(root, R.id.tv_gameCollRanking));
        assertEquals(user.getPicUrl(), imageSource((ImageView) root.findViewById(R.id.iv_userhead)));
        RecyclerView dolls = personal.findViewById(R.id.rl_wawaList);
        assertEquals(1, dolls.getAdapter().getItemCount());
        // findViewByPosition returns the laid-out row, so the texts the adapter actually bound are
        // read.
        View doll = dolls.getLayoutManager().findViewByPosition(0);
        assertEquals("小黄鸭抱枕", text(doll, R.id.tv_wawaname));
        assertEquals("可提取", text(doll, R.id.tv_state));
    }

    @Test
    public void inviteCodeIsRefusedEmptyOrWrongAndAcceptedFromAnotherUser() {
        // This user exists only to supply a share code from another account; the second user
        // created is the one whose centre opens.
        String otherCode = newUser("02:00:00:00:00:02", "小红").getShareCode();
        newUser("02:00:00:00:00:01", "小明");
        PersonalActivity personal = open();
        personal.findViewById(R.id.rl_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.et_code);
        View ok = dialog.findViewById(R.id.tv_ok);

        // An empty field is refused at once, so the toast is read without waiting, while the wrong
        // code below needs a server answer and is waited for.
        ok.performClick();
        assertEquals("邀请码不能为空", lastToast());

        code.setText("NOPE42");
        ok.performClick();
        waitUntil("the server's refusal", () -> "邀请码不存在".equals(lastToast()));
        // After a refused code the dialog stays open for another try.
        assertTrue(dialog.isShowing());

        code.setText(otherCode);
        ok.performClick();
        // An accepted code adds 20 coins, so 100 becomes 120 once the account is reloaded.
        waitUntil("the reloaded coins", () -> text(root(personal), R.id.tv_diamonds).equals("120"));
        assertEquals("填写邀请码成功", lastToast());
    }

    @Test
    public void helpTileShowsTheRechargeRecords() {
        UserInfo user = newUser("02:00:00:00:00:01", "小明");
        // The order is made directly through the API and marked paid at the server, so exactly one
        // recharge record exists before the screen opens.
        Product order = (Product) new WawaApi().getDangbeiPayInfo(RuntimeEnvironment.getApplication(),
                user.getUserCode(), "M60").obj;
        server.markPaid(order.getOrder());
        PersonalActivity personal = open();
        personal.findViewById(R.id.rl_help).performClick();
        waitUntil("the records dialog",
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_personal_recharge) != null);
        RecyclerView records = ShadowDialog.getLatestDialog().findViewById(R.id.rl_personal_recharge);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("充值60币", text(records.getLayoutManager().findViewByPosition(0), R.id.tv_remarks));

        // a game record bound to a row that showed a recharge shows none of its texts
        RechargeRecord recharge = new RechargeRecord();
        recharge.setType("1");
        recharge.setRemarks("充值60币");
        recharge.setCreateTime("2026-12-16 20:15:00");
        RechargeRecord game = new RechargeRecord();
        game.setType("game");
        RechargeRecordAdapter adapter = new RechargeRecordAdapter(personal, List.of(recharge, game));
        // The holder is created once and bound twice, as a recycled row would be.
        RechargeRecordAdapter.ViewHolder row = adapter.onCreateViewHolder(records, 0);
        adapter.onBindViewHolder(row, 0);
        // The stored time is reformatted to month, day, hour and minute, dropping the year and the
        // seconds.
        assertEquals("12月16日20:15", text(row.itemView, R.id.tv_createTime));
        adapter.onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.tv_remarks));
        assertEquals("", text(row.itemView, R.id.tv_createTime));
    }
}
