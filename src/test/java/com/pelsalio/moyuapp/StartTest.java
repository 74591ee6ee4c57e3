/*
 * Starts the splash screen for a new install and for a user signed in beforehand, and checks which
 * screen follows: the login screen when nothing is stored, the main screen on its first page when
 * a user is. Each test reads the intent the splash started and then launches it, so the next
 * activity is built too.
 */
package com.pelsalio.moyuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.pelsalio.moyuapp.ui.entrance.SplashActivity;
import com.pelsalio.moyuapp.ui.login.LoginActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.utils.Shareds;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void newInstallEndsOnLoginScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStarted("the screen after the splash");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash run must also have stored the app_info links, not only picked the next
        // screen.
        assertNotNull("app_info links stored", Shareds.getInstance().getPrivate_link());
        assertNotNull(launch(next));
    }

    @Test
    public void storedUserEndsOnMainScreen() {
        // Signed in before the splash is built, so a user is stored by the time the splash runs.
        signIn("13900000001");

        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStarted("the screen after the splash");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = launch(next);
        // The main screen opens on page index 0.
        assertEquals(0, main.getCurPageIndex());
    }
}
