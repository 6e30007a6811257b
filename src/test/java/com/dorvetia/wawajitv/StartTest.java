/*
 * Launches the splash twice from the launcher intent and idles past it each time. With no saved
 * user it must open SettingSexActivity and finish; once a user is saved through AppPreferences, it
 * must open HomeActivity.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.activity.SettingSexActivity;
import com.dorvetia.wawajitv.activity.StartActivity;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.service.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the splash leads a new user to the sex choice and a saved user home. */
public class StartTest extends AppTest {

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void splashRoutesNewUserToSexChoiceAndSavedUserHome() {
        StartActivity splash = launch(StartActivity.class, launcher());
        idleFor(6500);
        follow(splash, SettingSexActivity.class);
        assertTrue(splash.isFinishing());

        // Only a userCode is set, so that alone must be enough for the splash to go home.
        UserInfo saved = new UserInfo();
        saved.setUserCode("U100001");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveUser(saved);
        StartActivity again = launch(StartActivity.class, launcher());
        idleFor(6500);
        follow(again, HomeActivity.class);
    }
}
