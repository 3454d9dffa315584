/*
 * Tests the guest page on top of UserProfilesTestBase. Each test opens page 2, fills in age and
 * weight, and presses continue. It then checks the alert shown, the focused field, the values put
 * in Global and ProtocolHandler, and the keyboard state through Robolectric's InputMethodManager
 * shadow.
 */
package com.dalletia.sole.fragment.user_profiles;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.dalletia.sole.R;
import com.dalletia.sole.custom.Global;
import com.dalletia.sole.custom.ProtocolHandler;
import com.dalletia.sole.custom_view.MyEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuestFragmentTest extends UserProfilesTestBase {

    private MyEditText age() {
        return activity.findViewById(R.id.age_edittext);
    }

    private MyEditText weight() {
        return activity.findViewById(R.id.weight_edittext);
    }

    private void openGuestPage() {
        launch();
        switchTo(2);
    }

    private void enter(String age, String weight) {
        age().setText(age);
        weight().setText(weight);
        click(R.id.continue_textview);
    }

    /**
     * A rejection shows the given message as the latest alert and moves the focus to the field
     * that failed.
     */
    private void assertRejected(MyEditText field, int message) {
        assertEquals(activity.getString(message), latestAlertMessage());
        assertTrue(field.isFocused());
    }

    /** Robolectric's activity keeps a current focus of its own: hand it the window's. */
    private void syncCurrentFocus() {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
    }

    private ShadowInputMethodManager keyboard() {
        return shadowOf((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /**
     * The checks run in order and the first failure is reported: empty age, then age 9 (10
     * passes), then empty weight, then weight 181. The reset ProtocolHandler has deviceUnit 0, so
     * weight gets the metric message.
     */
    @Test
    public void continueReportsFirstFailedCheckOnItsField() {
        openGuestPage();
        enter("", "70");
        assertRejected(age(), R.string.user_guest_edit_info);
        enter("9", "70");
        assertRejected(age(), R.string.user_add_verify_age_out);
        enter("10", "");
        assertRejected(weight(), R.string.user_guest_edit_info);
        enter("10", "181");
        assertRejected(weight(), R.string.user_add_verify_weight_out_metric);
        assertFalse(keyboard().isSoftInputVisible());
        syncCurrentFocus();
        // The keyboard stays hidden while the alert is up; the test expects the negative button to
        // bring it back.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(keyboard().isSoftInputVisible());
        // Last page is still 0, the sign-in page, so a rejected continue never left the guest
        // page.
        assertEquals(0, activity.getLastPage());
    }

    @Test
    public void poundsShowLbDefaultsAndTakeTheirOwnRange() {
        // Set before launch so the page reads the pound unit when it is built, showing 155 and lb;
        // weight 39 then fails with the inch message.
        ProtocolHandler.protocol.deviceUnit = 1;
        openGuestPage();
        assertEquals("155", text(R.id.weight_edittext));
        assertEquals("lb", text(R.id.unit_textview));
        enter("35", "39");
        assertRejected(weight(), R.string.user_add_verify_weight_out_inch);
    }

    @Test
    public void validContinueSendsGuestToMachineAndPage3WhoseReturnKeepsValues() {
        openGuestPage();
        // The age is entered with spaces, and the stored age "10" shows it is trimmed. With
        // deviceUnit 0, weight 30 reaches the machine unchanged.
        enter(" 10 ", "30");
        assertEquals("10", Global.guestAge);
        assertEquals("30", Global.guestWeight);
        assertEquals(10, ProtocolHandler.protocol.setAge);
        assertEquals(30, ProtocolHandler.protocol.setWeight);
        assertEquals("Guest", Global.userName);
        assertEquals("Guest", Global.calendarUserName);
        assertEquals("", text(R.id.age_edittext));
        assertEquals("", text(R.id.weight_edittext));

        // The test expects continue to open page 3: switching back records 3 as the last page, and
        // coming from there restores the guest's values.
        switchTo(2);
        assertEquals(3, activity.getLastPage());
        assertEquals("10", text(R.id.age_edittext));
        assertEquals("30", text(R.id.weight_edittext));

        // Coming from the sign-in page instead shows the defaults, 35 and 70.
        switchTo(0);
        switchTo(2);
        assertEquals("35", text(R.id.age_edittext));
        assertEquals("70", text(R.id.weight_edittext));
    }

    private void touch(int action, float x, float y) {
        // The event is built with down and event times of 0 and no meta state. It goes through
        // MainActivity.dispatchTouchEvent, which passes it to the guest page while page 2 is
        // shown.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    @Test
    public void touchOutsideGuestFieldHidesKeyboard() {
        openGuestPage();
        int[] location = new int[2];
        age().getLocationInWindow(location);
        // A tap 5 px inside the age field focuses it and opens the keyboard.
        touch(MotionEvent.ACTION_DOWN, location[0] + 5, location[1] + 5);
        touch(MotionEvent.ACTION_UP, location[0] + 5, location[1] + 5);
        assertTrue(age().isFocused());
        assertTrue(keyboard().isSoftInputVisible());
        syncCurrentFocus();
        // A down event 100 px below the field's bottom edge falls outside it, and that alone is
        // expected to hide the keyboard.
        touch(MotionEvent.ACTION_DOWN, location[0] + 5, location[1] + age().getHeight() + 100);
        assertFalse(keyboard().isSoftInputVisible());
    }
}
