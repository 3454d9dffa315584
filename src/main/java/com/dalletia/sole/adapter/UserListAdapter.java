/*
 * Turns a list of UserData into sign-in rows from the item_user layout and sends each row's clicks
 * to an OnClickListener. A null item is drawn as the guest row with its delete control hidden, and
 * a click on it calls onGuestIn. Any other item shows its name, and its row and delete control
 * call onSignIn or onDelete with that name. setUserData swaps in a new list and redraws. A
 * listener has to be set before any row is clicked, because the click handlers call it with no
 * null check.
 */
package com.dalletia.sole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalletia.sole.R;
import com.dalletia.sole.database.UserData;

import java.util.ArrayList;

/**
 * Rows of the sign-in list. A null item is the guest row; any other item is a saved user, with a
 * delete control.
 */
public class UserListAdapter extends BaseAdapter {

    public interface OnClickListener {
        void onGuestIn();

        void onSignIn(String name);

        void onDelete(String name);
    }

    private Context context;
    /**
     * Starts empty, so getCount is 0 until setUserData is called.
     */
    private ArrayList<UserData> userDataArray = new ArrayList<UserData>();
    private OnClickListener onClickListener;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setUserData(ArrayList<UserData> userDataArray) {
        this.userDataArray = userDataArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return userDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView hands back a recycled row when it has one, so the layout is only inflated
        // for new rows; passing false leaves attaching it to the ListView.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
        }
        final UserData userData = userDataArray.get(position);
        TextView name_textview = convertView.findViewById(R.id.name_textview);
        TextView delete_textview = convertView.findViewById(R.id.delete_textview);
        // Both branches set the delete control's visibility because rows are recycled; a user row
        // reused for the guest would otherwise keep its delete control, and the reverse would keep
        // it hidden.
        if(userData == null) {
            name_textview.setText(R.string.guest);
            delete_textview.setVisibility(View.GONE);
        } else {
            name_textview.setText(userData.getName());
            delete_textview.setVisibility(View.VISIBLE);
        }
        // The listeners are replaced on every call, so a recycled row acts on the item it now
        // shows, captured in the final userData.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userData == null) {
                    onClickListener.onGuestIn();
                } else {
                    onClickListener.onSignIn(userData.getName());
                }
            }
        });
        delete_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userData is never null here, since the delete control is hidden on the guest
                // row.
                onClickListener.onDelete(userData.getName());
            }
        });
        return convertView;
    }
}
