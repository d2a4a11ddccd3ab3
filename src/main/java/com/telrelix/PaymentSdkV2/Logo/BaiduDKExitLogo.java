/*
 * Asks the DKPlatform SDK to show its exit prompt for the given activity; when the player
 * confirms, the activity is finished and the process ends with System.exit(0). showLoge stores the
 * activity first, because the callback uses it.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.DKQuitGameCallBack;

public class BaiduDKExitLogo extends AbsLogo {
	public boolean canExit = true;
	public static int sendState = -1;
	private Activity mActivity;
	private void showLogos() {
		DKPlatform.getInstance().detectDKGameExit(mActivity, new DKQuitGameCallBack(){
			@Override
			public void confirmQuitGame() {
				mActivity.finish();
				System.exit(0);
			}
		});
	}
	@Override
	public void showLoge(Activity act) {
		this.mActivity = act;
		showLogos();
	}

}
