/*
 * Supplies page 0 of ChangePasswordActivity's pager by inflating fragment_login_change without
 * attaching it to the container; it sets no listeners and makes no requests.
 */
package com.dorlalia.kewaiwang.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlalia.kewaiwang.R;

public class LoginChangeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_change,container,false);
    }
}
