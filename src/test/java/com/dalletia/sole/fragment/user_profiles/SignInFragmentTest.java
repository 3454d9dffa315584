/*
 * Tests the sign-in page: the guest row first, then saved users in save order; the add-user limit;
 * the delete confirmation; and the connection, idle-mode and safety-key checks before guest-in and
 * sign-in. Which page each action opens is read with leaveCurrentPage. A local HTTP server bound
 * to the port in tracker_url collects PostUtil's posts in a blocking queue. Because the post is
 * sent on a background thread, tests wait on that queue with a timeout.
 */
package com.dalletia.sole.fragment.user_profiles;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalletia.sole.R;
import com.dalletia.sole.custom.Global;
import com.dalletia.sole.custom.ProtocolHandler;
import com.dalletia.sole.database.UserDataDB;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInFragmentTest extends UserProfilesTestBase {

    private HttpServer tracker;
    /**
     * The server's handler thread adds to this queue while the test thread polls it, so it needs
     * to be a thread-safe queue.
     */
    private final LinkedBlockingQueue<String> trackerPosts = new LinkedBlockingQueue<String>();

    /** Keeps each body posted where tracker_url points. */
    private void startTracker() throws IOException {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.tracker_url));
        // Only the port is taken from the URL; the server listens on localhost.
        tracker = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        tracker.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                trackerPosts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                // A length of -1 answers 200 with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        tracker.start();
    }

    /**
     * Stopping after each test frees the port so the next test can bind it again.
     */
    @After
    public void stopTracker() {
        if(tracker != null) {
            tracker.stop(0);
        }
    }

    private ListView list() {
        return activity.findViewById(R.id.user_listView);
    }

    private String rowName(int row) {
        return ((TextView)row(row).findViewById(R.id.name_textview)).getText().toString();
    }

    private View row(int row) {
        // Child index equals adapter position only while the list is at the top, which holds for
        // these short lists.
        return list().getChildAt(row);
    }

    private void machine(boolean connected, boolean idleMode, boolean safeKeyOn) {
        ProtocolHandler.protocol.setConnected(connected);
        Global.isIdleMode = idleMode;
        Global.isSafeKeyOn = safeKeyOn;
    }

    /** On a connected machine idle mode is checked first, then the safety key. */
    private void assertIdleThenSafeKeyAlerts(int row) {
        // Idle mode is off, so the idle alert is expected; next idle mode is on but the key is
        // off, so the key alert is expected.
        machine(true, false, false);
        click(row(row));
        assertEquals(activity.getString(R.string.display_alert_workout_idle), latestAlertMessage());
        machine(true, true, false);
        click(row(row));
        assertEquals(activity.getString(R.string.no_safe_key), latestAlertMessage());
    }

    @Test
    public void startShowsGuestRowThenSavedUsersAndAddControl() {
        insertUsers("Ann", "Bob");
        launch();
        assertEquals("Sign In", text(R.id.title_textview));
        // Two saved users plus the guest row make 3 rows.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Guest", rowName(0));
        assertEquals("Ann", rowName(1));
        assertEquals("Bob", rowName(2));
        assertTrue(activity.findViewById(R.id.add_user_textview).isShown());
    }

    @Test
    public void addUserUnderSevenRowsPostsType2AndOpensPage1() throws Exception {
        insertUsers("Ann");
        startTracker();
        launch();
        click(R.id.add_user_textview);
        // poll returns null if nothing arrives within 10 seconds, which fails the comparison.
        assertEquals("type=2", trackerPosts.poll(10, TimeUnit.SECONDS));
        assertEquals(1, leaveCurrentPage());
    }

    @Test
    public void addUserWithTrackerDownStillOpensPage1() {
        // No server is started, so the post fails in the background and is only logged; the page
        // still opens.
        launch();
        click(R.id.add_user_textview);
        assertEquals(1, leaveCurrentPage());
    }

    @Test
    public void addUserAtSevenRowsShowsMaximumAndStays() {
        // Six users plus the guest row make seven rows, which the test expects to be refused with
        // the maximum alert while the list stays shown.
        insertUsers("A", "B", "C", "D", "E", "F");
        launch();
        click(R.id.add_user_textview);
        assertEquals(activity.getString(R.string.user_add_maximum), latestAlertMessage());
        assertTrue(list().isShown());
    }

    @Test
    public void deleteAsksFirstThenYesDeletesAndNoKeeps() {
        insertUsers("Ann", "Bob");
        launch();
        click(row(1).findViewById(R.id.delete_textview));
        assertEquals(activity.getString(R.string.delete_user), latestAlertMessage());
        // The positive button is expected to keep both users, so the count stays 3.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, list().getAdapter().getCount());

        click(row(1).findViewById(R.id.delete_textview));
        // The negative button is expected to delete Ann, so the list drops to 2 rows and Bob moves
        // up to row 1.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(new UserDataDB(activity).getUserData("Ann"));
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Bob", rowName(1));
    }

    @Test
    public void guestInNeedsConnectionIdleAndSafeKeyThenOpensGuestPage() throws Exception {
        startTracker();
        launch();
        click(row(0));
        // A fresh ProtocolHandler is not connected, so the first check fails.
        assertEquals(activity.getString(R.string.must_connect), latestAlertMessage());
        assertIdleThenSafeKeyAlerts(0);

        machine(true, true, true);
        click(row(0));
        // Once all three checks pass, the guest page is expected to post type 3 and open with
        // defaults of 35 and 70 in kg.
        assertEquals("type=3", trackerPosts.poll(10, TimeUnit.SECONDS));
        assertEquals("35", text(R.id.age_edittext));
        assertEquals("70", text(R.id.weight_edittext));
        assertEquals("kg", text(R.id.unit_textview));
        assertEquals(2, leaveCurrentPage());
    }

    @Test
    public void signInDisconnectedRecordsCalendarNameAndOpensPage6() {
        insertUsers("Ann");
        launch();
        // While disconnected, signing in is expected to record only the calendar name and open
        // page 6, leaving userName null.
        click(row(1));
        assertEquals("Ann", Global.calendarUserName);
        assertNull(Global.userName);
        assertEquals(6, leaveCurrentPage());
    }

    @Test
    public void signInNeedsIdleAndSafeKey() {
        insertUsers("Ann");
        launch();
        assertIdleThenSafeKeyAlerts(1);
        assertNull(Global.calendarUserName);
        // When a check fails, no name is recorded and the sign-in page stays shown.
        assertEquals(0, leaveCurrentPage());
    }

    @Test
    public void signInOfUserDeletedMeanwhileReloadsAndShowsDataLost() {
        insertUsers("Ann", "Bob");
        launch();
        UserDataDB userDataDB = new UserDataDB(activity);
        // Ann is removed behind the page's back, so row 1 still shows her until the click finds
        // her gone and reloads the list to the guest row and Bob.
        userDataDB.deleteUserData("Ann");
        userDataDB.close();
        machine(true, true, true);
        click(row(1));
        assertEquals(activity.getString(R.string.user_data_lost), latestAlertMessage());
        assertEquals(2, list().getAdapter().getCount());
        assertNull(Global.userName);
    }

    @Test
    public void signInSendsSavedUserToMachineAndOpensPage3() {
        insertUsers("Ann", "Bob");
        launch();
        machine(true, true, true);
        // Bob was inserted second, so insertUsers gave him gender 1, age 31 and weight 61, which
        // are sent as they are with deviceUnit 0.
        click(row(2));
        assertEquals("Bob", Global.userName);
        assertEquals("Bob", Global.calendarUserName);
        assertEquals(1, ProtocolHandler.protocol.setGender);
        assertEquals(31, ProtocolHandler.protocol.setAge);
        assertEquals(61, ProtocolHandler.protocol.setWeight);
        assertEquals(3, leaveCurrentPage());
    }
}
