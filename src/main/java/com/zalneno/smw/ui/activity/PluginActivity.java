/*
 * Opens a Cordova web page whose URL, title and display options come from Intent extras. onCreate
 * copies the extras into fields of the Cordova base activity after super.onCreate and before
 * super.init, then loads launchUrl.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.apache.cordova.CordovaActivity;

public final class PluginActivity extends CordovaActivity 
{
	public static final String SOURCETYPE = "SOURCE_TYPE";
    private int index;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an Intent, no extras are read and launchUrl is loaded as it stands.
		if (intent != null) {

            String url = intent.getStringExtra("url");//url地址
            if (url != null) {
                android.util.Log.d("TAG1", "URL:" + url);
                // launchUrl keeps its previous value when no url extra is given.
                launchUrl = url;  
            }
			String title =  intent.getStringExtra("title");
            ziXunBiaoTi =  intent.getStringExtra("shared_title");
            faBuShiJian = intent.getStringExtra("publish_data");
			if (title != null) {
				activityTitle = title;
			}
			isHideShare =  intent.getBooleanExtra("is_hide_right", false);
			isHideCollect =  intent.getBooleanExtra("is_hide_collect", false);

			isHideTitleBar =  intent.getBooleanExtra("is_hide_titlebar", false);

			// Comments stay hidden unless the caller passes false.
			isHideComment =  intent.getBooleanExtra("is_hide_comment", true);

			isMicroTopic =  intent.getBooleanExtra("is_micro_topic", false);
			fromSelf =  intent.getBooleanExtra("from_self_view",false);


			isDisplayTopBar = intent.getBooleanExtra("display_top_bar", false);

			isRecommendService = intent.getBooleanExtra("is_recommend_service", false);

            vtemlateType=intent.getIntExtra("vtemlateType",0);

            String serviceid =  intent.getStringExtra("serviceid");
			if (serviceid != null) {
				mServiceId = serviceid;
			}
			// A service id, whether from the extra or already set, forces collect and comment off.
			// Share is also hidden unless vtemlateType is 40, in which case the caller's choice
			// stands.
			if (mServiceId != null && !mServiceId.isEmpty()) {
				mServiceTel = intent.getStringExtra("service_tel");
                serviceProvider = intent.getStringExtra("service_provider");
                if(vtemlateType!=40){
                    isHideShare=true;isHideCollect=true;isHideComment=true;
                }else {
                    isHideComment=true;isHideCollect=true;

                }
			}



			superState=false;
			serviceSuperUrl=intent.getStringExtra("serviceSuperUrl");
			serviceSuperImage=intent.getStringExtra("serviceSuperImage");
			serviceSuperNav=intent.getStringExtra("serviceSuperNav");
			serviceSuperShareDes=intent.getStringExtra("serviceSuperShareDes");
			// Defaults to 100 when absent; here it is only logged.
			index=intent.getIntExtra("index", 100);
			android.util.Log.d("TAG1", index+"");
			
		}
		 
        // Runs after all fields are set, so init sees them.
        super.init();
        loadUrl(launchUrl);
    }
    
}
