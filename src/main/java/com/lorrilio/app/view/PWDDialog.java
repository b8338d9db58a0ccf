package com.lorrilio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrilio.app.R;

/**
 * Asks for the pay password.
 */
public class PWDDialog extends Dialog {
    private EditText ed_pwd;
    private Button btn_yes;
    private Context context;

    public PWDDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.pwd_dialog, null);
        setContentView(view);
        ed_pwd = view.findViewById(R.id.ed_pwd);
        btn_yes = view.findViewById(R.id.btn_yes);
    }

    /**
     * The views are created in onCreate, so this works only after show().
     */
    public void setBtnYesClicklistener(View.OnClickListener clickListener) {
        btn_yes.setOnClickListener(clickListener);
    }

    /**
     * The typed password, or null when the field is empty.
     */
    public String getEdText() {
        String text = ed_pwd.getText().toString();
        if (text.length() == 0) {
            return null;
        }
        return text;
    }
}
