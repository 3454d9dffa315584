/*
 * Shows the stored user profiles in a list and handles the list's callbacks for signing in,
 * entering as a guest and deleting. reloadUserData reads every profile from UserDataDB, puts a
 * null entry at index 0 and passes the list to a single UserListAdapter, which reports clicks back
 * through onSignIn, onGuestIn and onDelete. Entering as a guest needs a connection,
 * Global.isIdleMode and Global.isSafeKeyOn. Signing in while connected needs the same two flags
 * and copies the profile's gender, age and weight into ProtocolHandler.protocol before
 * activity.switchFragment(3). The add button opens fragment 1 unless the adapter's count is
 * already 7 or more.
 */
package com.dalletia.sole.fragment.user_profiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalletia.sole.R;
import com.dalletia.sole.activity.MainActivity;
import com.dalletia.sole.adapter.UserListAdapter;
import com.dalletia.sole.custom.Global;
import com.dalletia.sole.custom.PostUtil;
import com.dalletia.sole.custom.ProtocolHandler;
import com.dalletia.sole.custom_view.TypefaceTextView;
import com.dalletia.sole.database.UserData;
import com.dalletia.sole.database.UserDataDB;
import com.dalletia.sole.fragment.BaseFragment;

import java.util.ArrayList;

public class SignInFragment extends BaseFragment implements View.OnClickListener, UserListAdapter.OnClickListener {

    private int titleTextRid;
    private View rootView;
    private boolean isHRMode;
    private boolean isCustomProfile;

    private MainActivity activity;

    //Views
    private ListView user_listView;
    private TypefaceTextView add_user_textview;
    private TypefaceTextView edit_user_textview;
    /**
     * Created once by reloadUserData and reused afterwards; later reloads only replace its data.
     */
    private UserListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires a MainActivity host, since the fragment calls its switchFragment and
        // showBaseAlert methods.
        activity = (MainActivity)getActivity();
        switch (0) {
            case 0:
                rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
                break;
            case 1:
            case 2:
            case 3:
                rootView = inflater.inflate(R.layout.s_fragment_sign_in, container, false);
                break;
        }

        // findViews must run first, because initParams ends with reloadUserData, which needs
        // user_listView.
        findViews();
        initParams();
        setListeners();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on both hiding and showing, so profiles added or deleted on other pages are
        // listed when the fragment is shown again.
        reloadUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Resources res = getResources();
        switch (0) {
            case 0:
                break;
            case 1:
            case 2:
                edit_user_textview.setVisibility(View.GONE);
                if(ProtocolHandler.protocol.isConnected() && ProtocolHandler.protocol.salesVersion == 1) {
                    edit_user_textview.setVisibility(View.VISIBLE);
                    edit_user_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Global.getLongScreenHeight((int)res.getDimension(R.dimen.sign_new_user_text_size), 0.8F));
                }
                break;
            case 3:
                break;
        }
    }

    @Override
    protected void findViews() {
        user_listView = rootView.findViewById(R.id.user_listView);
        add_user_textview = rootView.findViewById(R.id.add_user_textview);
        edit_user_textview = rootView.findViewById(R.id.edit_user_textview);
    }

    @Override
    protected void initParams() {
        Resources res = getResources();
        TypefaceTextView title_textview = rootView.findViewById(R.id.title_textview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)title_textview.getLayoutParams();
        // Title height and the text sizes below all come from dimension resources scaled through
        // Global.getLongScreenHeight with the same factor 0.8F, applied in pixels.
        params.height = Global.getLongScreenHeight((int)res.getDimension(R.dimen.all_title_height), 0.8F);
        title_textview.setLayoutParams(params);
        switch (0) {
            case 0:
                title_textview.setTypeface(activity, Global.fontsPath[2], Typeface.BOLD);
                break;
            case 1:
            case 2:
                edit_user_textview.setVisibility(View.GONE);
                if(ProtocolHandler.protocol.isConnected() && ProtocolHandler.protocol.salesVersion == 1) {
                    edit_user_textview.setVisibility(View.VISIBLE);
                    edit_user_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            Global.getLongScreenHeight((int)res.getDimension(R.dimen.sign_new_user_text_size), 0.8F));
                }

                break;
            case 3:
                break;
        }
        title_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Global.getLongScreenHeight((int)res.getDimension(R.dimen.all_title_text_size), 0.8F));

        add_user_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Global.getLongScreenHeight((int)res.getDimension(R.dimen.sign_new_user_text_size), 0.8F));

        TextView add_user_info_textview = rootView.findViewById(R.id.add_user_info_textview);
        add_user_info_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Global.getLongScreenHeight((int)res.getDimension(R.dimen.sign_new_user_text_size), 0.8F));

        // Filling the list here lets the first display show the profiles without waiting for
        // onHiddenChanged.
        reloadUserData();
    }

    @Override
    protected void setListeners() {
        add_user_textview.setOnClickListener(this);
        switch (0) {
            case 0:
                break;
            case 1:
            case 2:
                edit_user_textview.setOnClickListener(this);
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user_textview:
                // The limit is checked against the adapter's count, not a database query; at 7 or
                // more an alert is shown instead of opening fragment 1.
                if(adapter.getCount() >= 7) {
                    activity.showBaseAlert(R.string.alert_title, R.string.confirm, true, R.string.user_add_maximum, null);
                } else {
                    // Tracker data is posted before navigating; the guest path posts code 3
                    // instead.
                    PostUtil.postTrackerData(activity, 2);
                    activity.switchFragment(1);
                }
                break;
            case R.id.edit_user_textview:
                activity.switchFragment(49);
                break;
        }
    }

    private void reloadUserData() {
        // The database is opened, read and closed within this call. The returned list is then
        // changed, so the null at index 0 moves the stored users to index 1 onward.
        UserDataDB userDataDB = new UserDataDB(activity);
        ArrayList<UserData> userDataArray = userDataDB.getAllUserData();
        userDataDB.close();
        userDataArray.add(0, null);
        // The adapter and its click listener are wired up only on the first call; afterwards
        // setUserData alone refreshes the list.
        if(adapter == null) {
            adapter = new UserListAdapter(activity);
            adapter.setOnClickListener(this);
            user_listView.setAdapter(adapter);
        }
        adapter.setUserData(userDataArray);
    }

    private void showDeleteAlert(final String name) {
        // The positive button is labelled no and has no listener, so it only closes the dialog;
        // deletion runs only from the negative yes button.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.delete_user)
                .setPositiveButton(R.string.no, null)
                .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserDataDB userDataDB = new UserDataDB(activity);
                        userDataDB.deleteUserData(name);
                        userDataDB.close();
                        // Reloading after the delete brings the list back in line with the
                        // database.
                        reloadUserData();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onDelete(String name) {
        // Every delete request from the adapter goes through this confirmation dialog first.
        showDeleteAlert(name);
    }

    @Override
    public void onGuestIn() {
        // Checks stop at the first unmet condition, in the order connection, idle mode, safety
        // key, and each shows its own alert.
        if(!ProtocolHandler.protocol.isConnected()) {
            activity.showBaseAlert(
                    R.string.alert_title,
                    R.string.confirm,
                    true,
                    R.string.must_connect,
                    null);
        } else if(!Global.isIdleMode) {
            activity.showBaseAlert(
                    R.string.alert_title,
                    R.string.confirm,
                    true,
                    R.string.display_alert_workout_idle,
                    null);
        } else if(!Global.isSafeKeyOn) {
            activity.showBaseAlert(
                    R.string.alert_title,
                    R.string.confirm,
                    true,
                    R.string.no_safe_key,
                    null);
        } else {
            PostUtil.postTrackerData(activity, 3);
            // Only when all three checks pass is tracker data posted and fragment 2 opened.
            activity.switchFragment(2);
        }
    }

    @Override
    public void onSignIn(String name) {
        // Without a connection the sign-in only records calendarUserName and opens fragment 6; no
        // profile is read and the protocol values stay unchanged.
        if(!ProtocolHandler.protocol.isConnected()) {
            Global.calendarUserName = name;
            activity.switchFragment(6);
        } else if(!Global.isIdleMode) {
            activity.showBaseAlert(
                    R.string.alert_title,
                    R.string.confirm,
                    true,
                    R.string.display_alert_workout_idle,
                    null);
        } else if(!Global.isSafeKeyOn) {
            activity.showBaseAlert(
                    R.string.alert_title,
                    R.string.confirm,
                    true,
                    R.string.no_safe_key,
                    null);
        } else {
            UserDataDB userDataDB = new UserDataDB(activity);
            // The profile is looked up again by name rather than taken from the list, so a row
            // whose data has since been removed is caught below.
            UserData userData = userDataDB.getUserData(name);
            userDataDB.close();
            if(userData == null) {
                // A missing profile makes the list reload, so it again matches the database,
                // before the lost-data alert is shown.
                reloadUserData();
                activity.showBaseAlert(
                        R.string.alert_title,
                        R.string.confirm,
                        true,
                        R.string.user_data_lost,
                        null);
            } else {
                // Both Global names and the protocol's gender, age and weight are taken from this
                // profile before navigation.
                Global.userName = name;
                Global.calendarUserName = name;
                ProtocolHandler.protocol.setGender = userData.getGender();
                ProtocolHandler.protocol.setAge = userData.getAge();
                ProtocolHandler.protocol.setWeight = userData.getWeight();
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
        }
    }
}
