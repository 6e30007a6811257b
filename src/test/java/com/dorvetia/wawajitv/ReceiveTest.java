/*
 * Checks the screen for choosing caught dolls to ship. Fewer than two ticked dolls are refused
 * with a toast. Two ticked dolls open a dialog whose QR image URL names the user and the chosen
 * dolls, and closing that dialog reloads the list with nothing ticked.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorvetia.wawajitv.activity.PersonalActivity;
import com.dorvetia.wawajitv.activity.ReceiveActivity;
import com.dorvetia.wawajitv.model.UserDoll;
import com.dorvetia.wawajitv.model.UserDolls;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.response.WawaApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: choosing dolls to ship, the too-few refusal and the QR dialog. */
public class ReceiveTest extends AppTest {

    @Test
    public void twoTickedDollsOpenTheQrDialogAndClosingItReloadsUnticked() throws Exception {
        UserInfo user = newUser("02:00:00:00:00:01", "小明");
        reportCatch(user.getUserCode(), "R001");
        reportCatch(user.getUserCode(), "R003");
        PersonalActivity personal = launch(PersonalActivity.class);
        personal.findViewById(R.id.ll_receive).performClick();
        // The two catches above give the two rows waited for below.
        ReceiveActivity receive = follow(personal, ReceiveActivity.class);
        RecyclerView list = receive.findViewById(R.id.rl_receiveList);
        waitUntil("the dolls", () -> list.getAdapter() != null && list.getChildCount() == 2);
        // Kept so that the reload after the dialog closes can be recognised by a new adapter
        // instance.
        RecyclerView.Adapter<?> loaded = list.getAdapter();

        // Clicking a row ticks its checkbox.
        list.getLayoutManager().findViewByPosition(0).performClick();
        receive.findViewById(R.id.iv_Next_step).performClick();
        assertEquals("亲， 两个或两个以上才能包邮哦", lastToast());
        // one doll ticked is still one at the second press
        receive.findViewById(R.id.iv_Next_step).performClick();
        // No QR dialog was shown, so the latest dialog has no QR image view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_erweima));

        list.getLayoutManager().findViewByPosition(1).performClick();
        receive.findViewById(R.id.iv_Next_step).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        String url = (String) imageSource((ImageView) qr.findViewById(R.id.iv_erweima));
        // The expected doll codes are fetched from the server in its order, each followed by ';',
        // so two dolls give a list such as "A;B;" between dollUserCodeList= and the next '&'.
        UserDolls dolls = (UserDolls) new WawaApi().getDollByTypeByTv(receive, user.getUserCode()).obj;
        StringBuilder codes = new StringBuilder();
        for (UserDoll doll : dolls.getUserdollLists()) {
            codes.append(doll.getDollUserCode()).append(';');
        }
        assertTrue(url, url.contains("userCode=" + user.getUserCode() + "&dollUserCodeList=" + codes + "&"));
        // The URL must end with a token of exactly 32 lowercase hex digits.
        assertTrue(url, url.matches(".*&token=[0-9a-f]{32}$"));

        qr.dismiss();
        waitUntil("the reload", () -> list.getAdapter() != loaded && list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // After the reload every checkbox is clear again.
            assertFalse(((CheckBox) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.cb_receive_item)).isChecked());
        }
    }

    @Test
    public void nextBeforeTheDollsHaveLoadedAsksForTwoDolls() {
        // The server does not know this account, so no dolls load, and the press counts zero
        // ticked dolls and gets the same refusal as one.
        savedUserTheServerDoesNotKnow();
        ReceiveActivity receive = launch(ReceiveActivity.class);
        receive.findViewById(R.id.iv_Next_step).performClick();
        assertEquals("亲， 两个或两个以上才能包邮哦", lastToast());
    }
}
