/*
 * Drives the first-run screens (sex, avatar, nickname) with real clicks and checks what the
 * nickname screen makes of the server's answers. A new user reaches home with the chosen sex and
 * the third avatar, an overlong nickname is stopped before any request, and a refused step closes
 * the loading dialog and shows the server's text.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.dorvetia.wawajitv.activity.ChoiceHeadActivity;
import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.activity.ModifyNameActivity;
import com.dorvetia.wawajitv.activity.SettingSexActivity;
import com.dorvetia.wawajitv.service.AppPreferences;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: sex → avatar → nickname → register, bind, update at the server → home. */
public class FirstRunTest extends AppTest {

    /**
     * Picks female, then the third avatar tile; follow fails the test unless each click started
     * the expected next screen.
     */
    private ModifyNameActivity reachNickname() {
        SettingSexActivity sex = launch(SettingSexActivity.class);
        sex.findViewById(R.id.iv_female).performClick();
        ChoiceHeadActivity head = follow(sex, ChoiceHeadActivity.class);
        head.findViewById(R.id.ll_image3).performClick();
        return follow(head, ModifyNameActivity.class);
    }

    @Test
    public void newUserRegistersAndReachesHomeWithTheNickname() {
        ModifyNameActivity name = reachNickname();
        assertEquals("02:57:41:57:A1:B2", text(name.getWindow().getDecorView(), R.id.tv_mac));
        // The default nickname ends with the last four hex digits of the mac shown above it, A1
        // and B2.
        assertEquals("娃娃#A1B2", text(name.getWindow().getDecorView(), R.id.et_name));

        name.findViewById(R.id.tv_modify).performClick();
        waitUntil("home", () -> shadowOf(name).peekNextStartedActivity() != null);
        HomeActivity home = follow(name, HomeActivity.class);
        waitUntil("the header", () -> text(home.getWindow().getDecorView(), R.id.tv_username).equals("娃娃#A1B2"));
        assertEquals("女", AppPreferences.getInstance(home).loadUser().getSex());
        assertEquals("http://203.0.113.10:82/upload//demo/ico/head_03.png",
                AppPreferences.getInstance(home).loadUser().getPicUrl());
    }

    @Test
    public void nicknameOverTwentyCharactersIsRefusedBeforeAnyRequest() {
        ModifyNameActivity name = reachNickname();
        ((EditText) name.findViewById(R.id.et_name)).setText("一二三四五六七八九十一二三四五六七八九十一");
        name.findViewById(R.id.tv_modify).performClick();
        assertEquals("昵称设置过长..", lastToast());
        // Gives any request the click might have started time to finish and runs what it posted;
        // the saved key is still empty afterwards, so nothing from the server was stored.
        waitFor(500);
        assertEquals("", AppPreferences.getInstance(name).getKey());
    }

    @Test
    public void aRefusedStepClosesTheLoadingDialogWithTheServersText() {
        ModifyNameActivity name = reachNickname();
        ((EditText) name.findViewById(R.id.et_name)).setText("");
        name.findViewById(R.id.tv_modify).performClick();
        // Taken right after the click, while the loading dialog is the latest one, so it can be
        // checked once the refusal toast has appeared.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the refusal", () -> "绑定信息不完整".equals(lastToast()));
        assertFalse(loading.isShowing());
    }
}
