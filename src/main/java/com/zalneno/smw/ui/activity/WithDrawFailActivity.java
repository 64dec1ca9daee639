/*
 * Shows the failed-withdrawal screen under the same title as the withdrawal page. Its back icon
 * opens MyRedBagActivity and finishes this screen, so returning from there does not land here
 * again; message 3 of WithDrawActivity opens it without passing the server's failure message.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.R;

public class WithDrawFailActivity  extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw);
        ImageView iv_title_back=(ImageView)findViewById(R.id.id_title_back);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(WithDrawFailActivity.this,MyRedBagActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextView tv_title_center=(TextView)findViewById(R.id.id_title_center);
        tv_title_center.setText("账户提现");
    }
}
