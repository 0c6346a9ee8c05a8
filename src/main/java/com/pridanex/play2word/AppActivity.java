/*
 * Main game activity that installs the payment plugin on creation and turns payment screen results
 * into DDIAP pay callbacks.
 */
package com.pridanex.play2word;

import android.content.Intent;
import android.os.Bundle;

import com.pridanex.CocosBaseActivity;
import com.pridanex.iap.DDIAP;
import com.pridanex.iap.ShafaIAP;

public class AppActivity extends CocosBaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DDIAP.setIapPlugin(new ShafaIAP(this));
		registerKey();
		setAppJSBEnv();

	}
	public static String getLocalIpAddress()
	{
        return hostIpAddress;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with RESULT_OK carries a payment result. The back values 0, 1, 2 and 3
		// become error codes 1, 0, 2 and 4, so back 1 reports 0. Values outside 0 to 3 are dropped
		// without a callback.
		if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            int back = bundle.getInt("back");
			if (back < 0 || back > 3) return;
			int errorCode;
			if(back == 0)
			{
				errorCode = 1;
			}else if (back == 2) {
				errorCode = 2;
			}
			else if (back == 3){
				errorCode = 4;
			}
			else if (back == 1){
				errorCode = 0;
			}else
			{
				errorCode = 2;
			}
			String Out_trade_no =  bundle.getString("Out_trade_no");
			DDIAP.onPayResult(errorCode, "支付完成:"+errorCode+" Out_trade_no:"+Out_trade_no);

            return;
        }


	}
}
