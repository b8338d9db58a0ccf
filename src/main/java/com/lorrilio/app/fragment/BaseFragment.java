package com.lorrilio.app.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public void MyToast(String str, int gravity) {
        // The second argument is passed to makeText as the toast duration, so callers give
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(getContext(), str, gravity);
        toast.show();
    }


}
