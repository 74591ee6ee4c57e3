package com.pelsalio.moyuapp.me;

import android.app.Activity;
import android.content.Intent;

import com.pelsalio.moyuapp.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import moyubackend.Store;

/** Base of the "me" area's tests: a fresh signed-in user and screens started as the app starts them. */
abstract class MeAppTest extends AppTest {

    /** Signs a new phone in (stored as the login screens store it) and returns its backend user. */
    Store.User signInUser(String phone) {
        return backend.store().user(signIn(phone).getUser_info().getUser_id());
    }

    /** Starts an activity with a plain intent, as the me page and the other screens start these. */
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }
}
