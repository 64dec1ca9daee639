package com.zalneno.hce.ui.load;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PreferencesUtils;

/**
 * The card recharge ("充值") screen of the card module: shows the default card of the user.
 */
public class LoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		String card = PreferencesUtils.getInstance().takeString(this,
				Contants.ADF_SMK_CODE, Contants.DF_CODE);
		tv.setText(card.isEmpty() ? "充值：请先登录" : "充值：卡号 " + card);
		setTitle("充值");
		setContentView(tv);
	}
}
