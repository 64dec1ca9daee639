/*
 * Shows the result of a deposit, using the boolean "isSuccess" extra (false if absent) to pick
 * between the success and failure panels. On success it shows the amount that DepositeActivity
 * stored in AppContext. The back button opens MyRedBagActivity and closes this screen.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;

public class DepositeSuccessActivity extends Activity {

    private LinearLayout ll_success;
    private LinearLayout ll_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deposite);

        ll_success = (LinearLayout) findViewById(R.id.id_ll_success);
        ll_fail = (LinearLayout) findViewById(R.id.id_ll_fail);


        // A missing extra counts as failure, so only an explicit true shows the success panel.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);

        if (isSuccess) {
            // This is the last amount DepositeActivity stored when it submitted an order, not one
            // carried in this intent.
            String amount = AppContext.getDeposite_amount();
            TextView textView = (TextView) findViewById(R.id.id_tv_amount);
            textView.setText(amount + "元");
            ll_success.setVisibility(View.VISIBLE);
            ll_fail.setVisibility(View.GONE);
        } else {
            ll_success.setVisibility(View.GONE);
            ll_fail.setVisibility(View.VISIBLE);
        }

        ImageView iv_title_back = (ImageView) findViewById(R.id.id_title_back);

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not return to the deposit screen; it starts MyRedBagActivity and
                // finishes this one.
                Intent intent = new Intent(DepositeSuccessActivity.this, MyRedBagActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.id_title_center);

        tv_title.setText("钱包充值");
    }
}
