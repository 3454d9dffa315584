package com.dalletia.sole.fragment;

import android.app.Fragment;

/**
 * A page of MainActivity. onCreateView finds its views, sets them up and attaches their listeners.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void findViews();

    protected abstract void initParams();

    protected abstract void setListeners();
}
