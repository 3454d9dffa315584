package com.dalletia.sole.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dalletia.sole.custom.Global;
import com.dalletia.sole.fragment.user_profiles.GuestFragment;
import com.dalletia.sole.fragment.user_profiles.SignInFragment;

/**
 * Holds the pages, shows one at a time and keeps the page last left. This part of the program has
 * the sign-in page (0) and the guest page (2); other pages are recorded and show nothing.
 */
public class MainActivity extends Activity {

    private SignInFragment signInFragment;
    private GuestFragment guestFragment;
    private int currentPage;
    private int lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInFragment = new SignInFragment();
        guestFragment = new GuestFragment();
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, signInFragment)
                .add(android.R.id.content, guestFragment)
                .hide(guestFragment)
                .commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(currentPage == 2) {
            guestFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * Hides the page shown and shows the given one; the page left becomes the last page.
     */
    public void switchFragment(int page) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment current = getPageFragment(currentPage);
        Fragment next = getPageFragment(page);
        if(current != null) {
            transaction.hide(current);
        }
        if(next != null) {
            transaction.show(next);
        }
        lastPage = currentPage;
        currentPage = page;
        transaction.commit();
    }

    private Fragment getPageFragment(int page) {
        switch (page) {
            case 0:
                return signInFragment;
            case 2:
                return guestFragment;
        }
        return null;
    }

    public void showBaseAlert(int titleRid, int buttonRid, boolean cancelable, int messageRid,
                              DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleRid)
                .setMessage(messageRid)
                .setCancelable(cancelable)
                .setPositiveButton(buttonRid, listener)
                .create();
        dialog.show();
    }

    /**
     * Starts a workout on the machine, which leaves idle mode.
     */
    public void startWorkout() {
        Global.isIdleMode = false;
    }
}
