/*
 * Gives page tests a fresh MainActivity and the user's actions on it. Before each test, the static
 * machine and Global state are reset, because those fields would otherwise carry over between
 * tests. Every action is followed by running the main looper, so posted work such as fragment
 * transactions and dialogs is done before the test checks anything.
 */
package com.dalletia.sole.fragment.user_profiles;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalletia.sole.activity.MainActivity;
import com.dalletia.sole.custom.Global;
import com.dalletia.sole.custom.ProtocolHandler;
import com.dalletia.sole.database.UserDataDB;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Plays the machine and the user around the real MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserProfilesTestBase {

    protected MainActivity activity;

    @Before
    public void resetMachine() {
        // A new ProtocolHandler is disconnected, with deviceUnit 0 (kg) and all values 0.
        ProtocolHandler.protocol = new ProtocolHandler();
        Global.isIdleMode = false;
        Global.isSafeKeyOn = false;
        Global.userName = Global.calendarUserName = Global.guestAge = Global.guestWeight = null;
    }

    /** User i gets gender 1, age 30 + i and weight 60 + i. */
    protected static void insertUsers(String... names) {
        UserDataDB userDataDB = new UserDataDB(RuntimeEnvironment.getApplication());
        for(int i = 0; i < names.length; i++) {
            // Rows go straight into the database the app opens, in argument order, so the
            // autoincrement _id keeps that order. For example, insertUsers("Ann", "Bob") gives Bob
            // age 31 and weight 61. Call it before launch so the list reads them.
            userDataDB.getWritableDatabase().execSQL("INSERT INTO user_data (name, gender, age, weight) VALUES (?, ?, ?, ?)",
                    new Object[]{names[i], 1, 30 + i, 60 + i});
        }
        userDataDB.close();
    }

    protected void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the fragment transaction committed in onCreate, so both pages exist when the test
        // starts.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        // performClick runs the listener at once, but work it posts to the main looper only
        // happens in idle.
        idle();
    }

    protected void switchTo(int page) {
        activity.switchFragment(page);
        idle();
    }

    /** The page shown, read by leaving it for the sign-in page. */
    protected int leaveCurrentPage() {
        // switchFragment records the page being left as the last page, so getLastPage returns it.
        // The activity is left on page 0.
        switchTo(0);
        return activity.getLastPage();
    }

    protected String text(int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    protected static AlertDialog latestAlert() {
        // ShadowAlertDialog keeps the most recent dialog shown, which may be one already
        // dismissed, or null if none was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String latestAlertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }
}
