/*
 * Shows the payment-success screen. init reads the money, sn and id extras from the launching
 * intent and displays the amount and the order number. It also wires three controls: the header
 * finishes, one button opens MallActivity, and the order button opens OrderDetailsActivity for the
 * stored id and then finishes.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.app.R;

/**
 * 购物下单 支付成功
 */

public class PayOkActivity extends BaseActivity {
    private LinearLayout lin_back;
    private Button btn_back, btn_order;
    private TextView tv_sn, tv_money;
    /**
     * id is a field because the order button's listener reads it after init returns. It is
     * assigned at the end of init, before any click can be handled.
     */
    String money,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ok);
        setVindowColor("#ffffff");
        init();
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        btn_back = findViewById(R.id.btn_back);
        btn_order = findViewById(R.id.btn_order);
        tv_sn = findViewById(R.id.tv_sn);
        tv_money = findViewById(R.id.tv_money);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayOkActivity.this, MallActivity.class);
                // Unlike the order button, this leaves the success screen on the back stack.
                startActivity(intent);
            }
        });

        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same id extra this screen received is passed on unchanged, so the details
                // screen depends on the caller having supplied it.
                Intent intent = new Intent(PayOkActivity.this,OrderDetailsActivity.class).putExtra("id",id);
                startActivity(intent);
                finish();
            }
        });
        // The extras are read after the listeners are attached. Order does not matter here,
        // because clicks only arrive once onCreate has returned.
        money = getIntent().getStringExtra("money");
        String sn = getIntent().getStringExtra("sn");
        id = getIntent().getStringExtra("id");
        tv_money.setText(money);
        tv_sn.setText("订单号：" + sn);
    }
}
