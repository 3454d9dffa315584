/*
 * Collects a guest's age and weight, checks them against ranges that depend on the device unit,
 * and stores them in Global and in the shared ProtocolHandler.protocol before moving on with
 * activity.switchFragment(3). onCreateView inflates the layout and then runs findViews, initParams
 * and setListeners in that order, because the later two use the views found first. Each time the
 * fragment becomes visible, onHiddenChanged refills the fields, either from defaults or, when the
 * activity's last page was 3, from the values kept in Global. The isKeyboardShown flag is set by
 * touches on the fields and by the alert's confirm button, and lets dispatchTouchEvent hide the
 * soft keyboard on a later tap.
 */
package com.dalletia.sole.fragment.user_profiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalletia.sole.R;
import com.dalletia.sole.activity.MainActivity;
import com.dalletia.sole.custom.Global;
import com.dalletia.sole.custom.ProtocolHandler;
import com.dalletia.sole.custom_view.MyEditText;
import com.dalletia.sole.custom_view.TypefaceTextView;
import com.dalletia.sole.fragment.BaseFragment;

public class GuestFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private View rootView;
    /**
     * True when the fragment was shown again coming from page 3; setEditData then keeps the stored
     * Global values instead of loading defaults.
     */
    private boolean isEditMode;

    private MainActivity activity;

    //Views
    private MyEditText age_edittext;
    private MyEditText weight_edittext;
    private TypefaceTextView unit_textview;
    private TypefaceTextView continue_textview;

    /**
     * Set whenever a field may have opened the soft keyboard; dispatchTouchEvent only tries to
     * hide the keyboard while this is true, and clears it when it does.
     */
    private boolean isKeyboardShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires a MainActivity host, since the fragment calls its getLastPage and
        // switchFragment methods.
        activity = (MainActivity) getActivity();
        switch (0) {
            case 0:
                rootView = inflater.inflate(R.layout.fragment_guest, container, false);
                break;
            case 1:
            case 2:
            case 3:
                rootView = inflater.inflate(R.layout.s_fragment_guest, container, false);
                break;
        }

        // findViews must run first, because initParams and setListeners use the fields it fills.
        findViews();
        initParams();
        setListeners();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fields are refilled only when the fragment becomes visible; hiding it leaves them as
        // they are.
        if(!hidden) {
            if(activity.getLastPage() == 3) {
                isEditMode = true;
            } else {
                isEditMode = false;
            }
            setEditData();
        }
    }

    @Override
    protected void findViews() {
        age_edittext = rootView.findViewById(R.id.age_edittext);
        weight_edittext = rootView.findViewById(R.id.weight_edittext);
        unit_textview = rootView.findViewById(R.id.unit_textview);
        continue_textview = rootView.findViewById(R.id.continue_textview);
    }

    @Override
    protected void initParams() {
        Resources res = getResources();
        TypefaceTextView title_textview = rootView.findViewById(R.id.title_textview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)title_textview.getLayoutParams();
        // Title height and, below, title text size are both derived from dimension resources
        // through Global.getLongScreenHeight with the factor 0.8F, and the text size is set in
        // pixels to match.
        params.height = Global.getLongScreenHeight((int)res.getDimension(R.dimen.all_title_height), 0.8F);
        title_textview.setLayoutParams(params);
        switch (0) {
            case 0:
                title_textview.setTypeface(activity, Global.fontsPath[2], Typeface.BOLD);
                break;
            case 1:
            case 2:
            case 3:
                break;
        }
        title_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Global.getLongScreenHeight((int)res.getDimension(R.dimen.all_title_text_size), 0.8F));
    }

    @Override
    protected void setListeners() {
        age_edittext.setOnTouchListener(this);
        weight_edittext.setOnTouchListener(this);

        continue_textview.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.age_edittext:
            case R.id.weight_edittext:
                isKeyboardShown = true;
                break;
        }
        // Returning false leaves the touch unconsumed, so the edit text still handles it and takes
        // focus as usual.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_textview:
                // Nothing is stored unless verifyEditData passes; on failure it has already shown
                // an alert.
                if(verifyEditData()) {
                    Global.userName = Global.calendarUserName = getString(R.string.guest);
                    // The trimmed texts are read before resetEditData clears the fields; reversing
                    // that order would store empty strings and make Integer.valueOf throw.
                    Global.guestAge = age_edittext.getText().toString().trim();
                    Global.guestWeight = weight_edittext.getText().toString().trim();
                    ProtocolHandler.protocol.setAge = Integer.valueOf(Global.guestAge);
                    ProtocolHandler.protocol.setWeight = Integer.valueOf(Global.guestWeight);
                    // Clearing the fields leaves Global.guestAge and guestWeight in place, so a
                    // later edit-mode visit can restore them through setEditData.
                    resetEditData();
                    switch (0) {
                        case 0:
                            activity.switchFragment(3);
                            break;
                        case 1:
                            activity.switchFragment(3);
                            break;
                        case 2:
                            if(ProtocolHandler.protocol.salesVersion == 1) {
                                activity.startWorkout();
                                activity.switchFragment(5);
                            } else {
                                activity.switchFragment(3);
                            }
                            break;
                        case 3:
                            activity.switchFragment(3);
                            break;
                    }
                }
                break;
        }
    }

    private void setEditData() {
        if(!isEditMode) {
            // Outside edit mode the stored values are overwritten with the default age 35 and the
            // weight from getConvertWeight(155), so a fresh visit never shows the previous guest's
            // numbers.
            Global.guestAge = String.valueOf(35);
            Global.guestWeight = String.valueOf(ProtocolHandler.protocol.getConvertWeight(155));
        }
        age_edittext.setText(Global.guestAge);
        weight_edittext.setText(Global.guestWeight);
        // The unit label follows deviceUnit: 0 shows the kg string and any other value shows the
        // lb string.
        unit_textview.setText(ProtocolHandler.protocol.deviceUnit == 0 ? R.string.unit_kg : R.string.unit_lb);
    }

    /**
     * Acts only on ACTION_DOWN while the keyboard flag is set, and only when its caller passes it
     * the event. The age field is asked first; the weight field is asked only when the age field's
     * isShouldHideInput returns false.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(isKeyboardShown) {
                View currentFocus = activity.getCurrentFocus();
                if(age_edittext.isShouldHideInput(currentFocus, ev)) {
                    isKeyboardShown = false;
                    age_edittext.hideSoftInput(activity, currentFocus.getWindowToken());
                } else if(weight_edittext.isShouldHideInput(currentFocus, ev)) {
                    isKeyboardShown = false;
                    weight_edittext.hideSoftInput(activity, currentFocus.getWindowToken());
                }
            }
        }
    }

    private boolean verifyEditData() {
        // Checks run in order and stop at the first failure, each showing one alert on the
        // offending field: empty age, age outside 10 to 99, empty weight, then the weight range
        // for the unit. For example, age 45 with weight 200 fails under deviceUnit 0 (limit 180)
        // but passes under deviceUnit 1 (limit 400). A deviceUnit other than 0 or 1 skips the
        // weight range check.
        String age = age_edittext.getText().toString().trim();
        String weight = weight_edittext.getText().toString().trim();
        if(TextUtils.isEmpty(age)) {
            showAlert(age_edittext, R.string.user_guest_edit_info);
        } else if(Integer.valueOf(age) < 10 || Integer.valueOf(age) > 99) {
            showAlert(age_edittext, R.string.user_add_verify_age_out);
        } else if(TextUtils.isEmpty(weight)) {
            showAlert(weight_edittext, R.string.user_guest_edit_info);
        } else if(ProtocolHandler.protocol.deviceUnit == 0 && (Integer.valueOf(weight) < 30 || Integer.valueOf(weight) > 180)) {
            showAlert(weight_edittext, R.string.user_add_verify_weight_out_metric);
        } else if(ProtocolHandler.protocol.deviceUnit == 1 && (Integer.valueOf(weight) < 40 || Integer.valueOf(weight) > 400)) {
            showAlert(weight_edittext, R.string.user_add_verify_weight_out_inch);
        } else {
            return true;
        }

        return false;
    }

    private void resetEditData() {
        age_edittext.setText("");
        weight_edittext.setText("");
    }

    private void showAlert(final MyEditText edittext, int message) {
        // Focus moves to the offending field before the dialog opens, so that the confirm button
        // can reopen the keyboard for that field.
        edittext.requestFocus();
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title)
                .setMessage(message)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edittext.showSoftInput(activity, edittext, activity.getCurrentFocus().getWindowToken());
                        // Setting the flag again lets the next tap outside the field hide the
                        // keyboard that was just opened.
                        isKeyboardShown = true;
                    }
                }).create();
        dialog.show();
    }
}
