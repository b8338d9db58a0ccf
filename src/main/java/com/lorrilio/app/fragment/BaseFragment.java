/*
 * Base for the app's fragments, giving subclasses a one-call way to show a toast message.
 */
package com.lorrilio.app.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public void MyToast(String str, int duration) {
        Toast toast = Toast.makeText(getContext(), str, duration);
        toast.show();
    }


}
