/*
 * Checks coin recharge from the home screen and from the personal centre. A tile opens a dialog of
 * three meals, and choosing one starts the pay screen for a result, which pay() runs and hands
 * back. In every pay() call the pay screen answers unpaid, yet the coins rise when the test has
 * marked the order paid at the server. This shows that the coin count follows the server's order
 * status and not the pay screen's answer.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.activity.PersonalActivity;
import com.dorvetia.wawajitv.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: meals, an order, the pay screen (unpaid), the status query and a paid order. */
public class RechargeTest extends AppTest {

    /**
     * Clicks a recharge tile and waits until the latest dialog's list has laid out all three
     * meals.
     */
    private static RecyclerView openMeals(Activity screen, int tile) {
        screen.findViewById(tile).performClick();
        RecyclerView meals = ShadowDialog.getLatestDialog().findViewById(R.id.rl_recharge);
        waitUntil("the meals", () -> meals.getAdapter() != null && meals.getChildCount() == 3);
        return meals;
    }

    /**
     * Chooses a meal, runs the pay screen it opens and hands its answer back. With paid the test
     * marks the order paid at the server meanwhile, as a payment would.
     */
    private static void pay(Activity screen, RecyclerView meals, int position, boolean paid) {
        meals.getLayoutManager().findViewByPosition(position).performClick();
        waitUntil("the pay screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The app starts the pay screen with request code 0, and the result is later delivered
        // with that same intent.
        assertEquals(0, started.requestCode);
        // The pay screen is launched with the very intent the app started, so it receives the
        // app's order extra.
        DangBeiPayActivity payScreen = launch(DangBeiPayActivity.class, started.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(payScreen).getResultCode());
        assertEquals(DangBeiPayActivity.UNPAID, shadowOf(payScreen).getResultIntent().getIntExtra("back", -1));
        if (paid) {
            // The order id is the intent's "order" extra, the same one the pay screen was given.
            server.markPaid(started.intent.getStringExtra("order"));
        }
        // The result is delivered only after the order has been marked paid, so whatever the
        // screen checks on return already sees the paid order.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(payScreen).getResultIntent());
    }

    @Test
    public void homeRechargeLeavesCoinsUnpaidRefreshesThemPaidAndRefusesAMealWithoutPrice() {
        newUser("02:00:00:00:00:01", "小明");
        HomeActivity home = launch(HomeActivity.class);
        View root = home.getWindow().getDecorView();
        waitUntil("the header", () -> text(root, R.id.tv_userdiamonds).equals("100"));
        RecyclerView meals = openMeals(home, R.id.rl_diamonds);
        // Meal 0 costs 6; in the personal-centre test it raises 100 coins to 160, so it adds 60.
        assertEquals("6", text(meals.getLayoutManager().findViewByPosition(0), R.id.tv_price));
        assertEquals("送 20币", text(meals.getLayoutManager().findViewByPosition(1), R.id.tv_describe));

        pay(home, meals, 0, false);
        // A fixed wait is used because an unchanged count of 100 gives no change to wait for.
        waitFor(500);
        assertEquals("100", text(root, R.id.tv_userdiamonds));

        pay(home, meals, 1, true);
        // Meal 1 adds 200 coins including its bonus of 20, so 100 becomes 300.
        waitUntil("the coins", () -> text(root, R.id.tv_userdiamonds).equals("300"));

        meals.getLayoutManager().findViewByPosition(2).performClick();
        // Choosing the third meal ends in the refusal toast, which is waited for rather than read
        // at once.
        waitUntil("the refusal", () -> "暂无法充值".equals(lastToast()));
    }

    @Test
    public void personalCentreRechargeRefreshesCoinsOnceTheOrderIsPaid() {
        UserInfo user = newUser("02:00:00:00:00:01", "小明");
        PersonalActivity personal = launch(PersonalActivity.class);
        View root = personal.getWindow().getDecorView();
        waitUntil("the account", () -> text(root, R.id.tv_diamonds).equals("100"));
        RecyclerView meals = openMeals(personal, R.id.rl_diamonds);
        pay(personal, meals, 0, true);
        // 100 plus meal 0's 60 coins gives 160.
        waitUntil("the coins", () -> text(root, R.id.tv_diamonds).equals("160"));

        // later reloads, such as the one on return from receiving dolls, refresh the dolls again
        reportCatch(user.getUserCode(), "R001");
        personal.findViewById(R.id.ll_receive).performClick();
        // Returning from the receive screen with RESULT_OK and no data intent is enough to reload
        // the doll list, which now holds the catch reported above.
        shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        RecyclerView dolls = personal.findViewById(R.id.rl_wawaList);
        waitUntil("the doll list", () -> dolls.getAdapter().getItemCount() == 1);
    }
}
