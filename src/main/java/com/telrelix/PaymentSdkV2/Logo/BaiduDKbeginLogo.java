/*
 * Initializes the DKPlatform SDK in payment mode, with empty init and payment callbacks, using
 * bl_reserve1, bl_reserve2 and the first logo's lg_reserve1. When logo_num is above zero, it then
 * plays a full-screen splash sequence. Each logo shows one image on its own background colour for
 * its set time; the handler then removes that image and shows the next. Once logoIndex passes
 * logo_num, the whole layout is hidden.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.DKInitializedCallBack;
import com.duoku.platform.single.callback.DKPlatformSettings;
import com.duoku.platform.single.listener.DKPaymentResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BaiduDKbeginLogo extends AbsLogo {
	private LinearLayout layout;
	// 进行循环序列号
	private int logoIndex = 1;

	private Activity mActivity;

	/*
	 * 延时刷新界面
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (logoIndex > logo_num) {
				Log.i("ImgViewLogo", "has no logo," + "logoindex ==> "
						+ logoIndex);
				// The last image is not removed; it is only hidden along with its layout.
				layout.setVisibility(View.GONE);
			} else {
				Log.i("ImgViewLogo", "has more logo," + "logoindex ==> "
						+ logoIndex);
				layout.removeView((View) msg.obj);
				show();
			}
		}
	};

	/*
	 * 准备view，图片，延时等等
	 */
	private void show() {
		Logos lg = logos.get(logoIndex);
		layout.setBackgroundColor(Color.rgb(lg.getLogo_bgcolor_r(),
				lg.getLogo_bgcolor_g(), lg.getLogo_bgcolor_b()));
		ImageView img = new ImageView(mActivity);
		Log.e("ImgViewLogo", "AAAAA ");
		layout.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		Log.e("ImgViewLogo", "BBBBB ");
		String imgpath = lg.getLogo_src();
		Log.e(imgpath, "path" + imgpath);
		Drawable drawable = null;
		// The path is looked up as a class loader resource, not an asset, and the stream is closed
		// when the block ends.
		try (InputStream in = mActivity.getClassLoader().getResourceAsStream(imgpath)) {
			drawable = Drawable.createFromStream(in, "src");
		} catch (IOException e) {
			Log.e("ImgViewLogo", "close " + imgpath, e);
		}
		img.setImageDrawable(drawable);

		img.setVisibility(View.VISIBLE);
		// Advanced before the delayed message, so the handler compares the next index rather than
		// the one now on screen.
		logoIndex++;
		Message m = new Message();
		m.obj = img;
		// getLogo_time is the delay in milliseconds before this image is replaced.
		handler.sendMessageDelayed(m, lg.getLogo_time());
	}

	@Override
	public void showLoge(Activity act) {
		mActivity = act;

		Log.e("BaiduDKbeginLogo", " 进入百度SDK初始化");
		// Entry 1 is read here before logo_num is checked, so logos needs that entry even when no
		// logo is shown.
		Logos lg = logos.get(logoIndex);
		Log.e("初始化参数", bl_reserve1 + "----" + bl_reserve2 + "---"
				+ lg.getLg_reserve1());
		DKPlatformSettings settings = new DKPlatformSettings(bl_reserve1,
				bl_reserve2, lg.getLg_reserve1(), 0,
				DKPlatformSettings.SdkMode.SDK_PAY);
		DKPlatform.getInstance().init(mActivity, settings,
				new DKInitializedCallBack() {
					@Override
					public void onNonConsumerListReceived(
							ArrayList<String> listOfProductId) {
					}

					@Override
					public void onOrderPaymentSuccess(String arg0, String arg1,
							String arg2) {
					}
				});
		DKPlatform.getInstance().setPaymentCallback(
				new DKPaymentResultListener() {

					@Override
					public void onPaymentCanceled(String arg0) {
					}
					@Override
					public void onPaymentException(String arg0, String arg1,
							int arg2, String arg3) {
					}
					@Override
					public void onPaymentFailed(String arg0, String arg1,
							int arg2, String arg3) {

					}
					@Override
					public void onPaymentSuccess(String arg0, String arg1) {

					}
				});

		if (logo_num > 0) {
			layout = new LinearLayout(mActivity);
			layout.setGravity(Gravity.CENTER);
			// The first image is added before the layout is attached to the activity.
			show();
			act.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

}
