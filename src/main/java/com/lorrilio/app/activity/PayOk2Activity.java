/*
 * Shows the result of a scan payment from the ShopPayBean in the "data" extra: the order number,
 * the amount exactly as it arrives, and the pay method. Both the back bar and the button only
 * close the screen.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.app.R;
import com.lorrilio.app.bean.ShopPayBean;

/**
 * 扫码付款 支付成功
 */
public class PayOk2Activity extends BaseActivity {
    private LinearLayout lin_back;
    private Button btn_back;
    private TextView tv_sn, tv_money, tv_type;
    private ShopPayBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ok2);
        setVindowColor("#ffffff");
        init();
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        btn_back = findViewById(R.id.btn_back);
        tv_sn = findViewById(R.id.tv_sn);
        tv_money = findViewById(R.id.tv_money);
        tv_type = findViewById(R.id.tv_type);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        data = (ShopPayBean) getIntent().getSerializableExtra("data");
        tv_sn.setText(data.getOrder_no());
        // The amount text is shown unchanged, with no currency sign added.
        tv_money.setText(data.getOrder_amount());
        // pay_type "1" is Alipay, "3" gold beans.
        if ("1".equals(data.getPay_type())) {
            tv_type.setText("支付宝");
        } else if ("3".equals(data.getPay_type())) {
            tv_type.setText("黄金豆");
        }
    }
}
