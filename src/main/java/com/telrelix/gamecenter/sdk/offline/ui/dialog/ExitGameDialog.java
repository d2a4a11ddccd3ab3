/*
 * Shows a full-screen exit dialog for a game that recommends other apps and lets the player go
 * back or quit. When Constants.isShow is set, show builds the layout, wires the buttons and starts
 * background downloads; otherwise it falls back to a plain yes/no alert. Download threads hand
 * bitmaps to mHandler, which sets them on the banner or on the icon views recorded in imageViews.
 * Tapping the banner or an icon logs the click on a background thread and opens the app's market
 * page. A HomeWatcher runs while the dialog is visible and closes it when Home is pressed.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.models.ExitApp;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ExitGameDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Values of Message.what that tell handleMessage which view a downloaded bitmap is for.
	 */
	private static final int LOAD_BANNER_SUCCESS = 1;
	private static final int LOAD_IMG_SUCCESS = 2;
	private ImageView ivExit = null, ivBack = null;
	private boolean isLoadMore = false;
	private ImageView ivBanner = null;
	private HomeWatcher mHomeWatcher = null;
	/**
	 * Icon views in the same order as Constants.appList, so a position here matches a view id set
	 * in initView.
	 */
	private ArrayList<ImageView> imageViews = null;
	private ImageDownloader downloader = null; 
	
	private SoftReference<Bitmap> refDraw = null;
	
	/**
	 * Handler() with no argument binds to the looper of the thread that builds the dialog, so the
	 * download threads' bitmaps are applied on that thread rather than on the worker threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_BANNER_SUCCESS:
				Bitmap bitmap = (Bitmap)msg.obj;
				if (ivBanner != null && bitmap != null) {
					ivBanner.setImageBitmap(bitmap);
				}
				break;

			case LOAD_IMG_SUCCESS:
				// arg1 holds the app's getIndex value from loadPic, used as a position in
				// imageViews; the icon at that position gets the bitmap.
				int index = msg.arg1;
				Bitmap mBitmap = (Bitmap) msg.obj;
				ImageView view = imageViews.get(index);
				if (view != null && mBitmap != null) {
					view.setImageBitmap(mBitmap);
				}
				break;
			}
		};
    };
    public ExitGameDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        downloader = new ImageDownloader(context);
        imageViews = new ArrayList<ImageView>();
    }
    
    /**
     * super.show runs before either branch, so this dialog is showing even when the fallback alert
     * is used instead of the custom layout.
     */
    @Override
    public void show() {
    	super.show();
    	try {
    		// HomeWatcher failures are caught and printed so the dialog still opens without Home
    		// handling.
    		mHomeWatcher = new HomeWatcher(context);
    		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				
				@Override
				public void onHomePressed() {
					dismiss();
				}
				
				@Override
				public void onHomeLongPressed() {
				}
			});
    		mHomeWatcher.startWatch();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	// Order matters: initView must create ivBack, ivExit and ivBanner before setFunction
    	// attaches listeners, and imageViews must be filled before loadPic's results arrive.
    	if (Constants.isShow) {
    		initView();
            setFunction();
            loadPic();
		} else {
			// Fallback alert: the positive button finishes the activity and then ends the process
			// with System.exit(0); the negative button only dismisses this dialog.
			new AlertDialog.Builder(context).setTitle("信息").setMessage("是否退出游戏?").setPositiveButton("退出", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {  
                	((Activity)context).finish();
                	System.exit(0);
                }  
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	dismiss(); 
                }  
            }).create().show();
		}
    }
    
    /**
     * Stops the HomeWatcher before closing so no Home callback outlives the dialog; a null watcher
     * (show never ran) is skipped.
     */
    @Override
    public void dismiss() {
    	try {
    		if (mHomeWatcher != null) {
    			mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.dismiss();
    }
    
    private void initView() {
    	LinearLayout root = new LinearLayout(context);
    	// Multiplying before dividing keeps integer precision; for example a width of 720 gives
    	// 720 * 400 / 480 = 600 pixels.
    	LayoutParams rootParams = new LayoutParams(width * 400 / 480, LayoutParams.WRAP_CONTENT);
    	root.setGravity(Gravity.CENTER);
    	root.setLayoutParams(rootParams);
    	
        LinearLayout llContent = new LinearLayout(context);
        llContent.setPadding(getWidth(20), getWidth(20), getWidth(20), 0);
        LayoutParams llContentParams = new LayoutParams(width * 400 / 480, LayoutParams.WRAP_CONTENT);
        llContent.setBackgroundDrawable(util.getDrawable("assets/exit/draw_exit_game_bg.png", scale));
        llContent.setLayoutParams(llContentParams);
        llContent.setOrientation(LinearLayout.VERTICAL);
        
        RelativeLayout rlTop = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlTop.setBackgroundDrawable(util.getDrawable("assets/exit/draw_exit_game_title_bg.png"));
        rlTop.setLayoutParams(rlTopParams);
        
        TextView tvTitle = new TextView(context);
        RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
        tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(24);
        tvTitle.setText("精品推荐");
        tvTitle.setLayoutParams(tvTitleParams);
        
        ivBanner = new ImageView(context);
        ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams ivBannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ivBannerParams.setMargins(0, getWidth(20), 0, getWidth(20));
        ivBanner.setLayoutParams(ivBannerParams);
        
        TextView tvLike = new TextView(context);
        LayoutParams tvLikeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLikeParams.setMargins(getWidth(20), getWidth(20), 0, getWidth(20));
        tvLike.setTextSize(14);
        tvLike.setTextColor(0xff4199d9);
        tvLike.setText("精品游戏推荐：");
        tvLike.setLayoutParams(tvLikeParams);
        
        LinearLayout iconLayout = new LinearLayout(context);
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(0, getWidth(20), 0, getWidth(20));
        iconLayout.setLayoutParams(iconLayoutParams);
        
        LinearLayout iconLayout2 = new LinearLayout(context);
        iconLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams iconLayout2Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        iconLayout2Params.setMargins(0, getWidth(20), 0, getWidth(20));
        iconLayout2.setLayoutParams(iconLayout2Params);
        
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.weight = 1.0f;
        // A dialog shown again builds new icons; the downloads must reach these, not the old ones.
        imageViews.clear();
        // Each icon's view id is its position i, which onClick later uses to look up the app in
        // Constants.appList.
        for (int i = 0; i < Constants.appList.size(); i++) {
        	LinearLayout icon = new LinearLayout(context);
        	icon.setGravity(Gravity.CENTER);
        	icon.setLayoutParams(iconParams);
        	ImageView ivIcon = new ImageView(context);
        	ivIcon.setId(i);
        	ivIcon.setOnClickListener(this);
        	LayoutParams ivIconParams = new LayoutParams(getWidth(160), getWidth(160));
        	ivIcon.setLayoutParams(ivIconParams);
        	icon.addView(ivIcon);
        	imageViews.add(ivIcon);
        	// The first four apps fill the top row and the rest go to a second row; with six apps,
        	// positions 0-3 are on top and 4-5 below, and isLoadMore becomes true.
        	if (i < 4) {
        		iconLayout.addView(icon);
			} else {
				iconLayout2.addView(icon);
				isLoadMore = true;
			}
		}
        
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnLayoutParams.setMargins(0, getWidth(60), 0, getWidth(60));
        btnLayout.setLayoutParams(btnLayoutParams);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.weight = 1.0f;
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setGravity(Gravity.CENTER);
        backLayout.setLayoutParams(btnParams);
        ivBack = new ImageView(context);
        ivBack.setImageDrawable(util.getDrawable("assets/exit/draw_exit_game_back.png", scale));
        LinearLayout exitLayout = new LinearLayout(context);
        exitLayout.setGravity(Gravity.CENTER);
        exitLayout.setLayoutParams(btnParams);
        ivExit = new ImageView(context);
        ivExit.setImageDrawable(util.getDrawable("assets/exit/draw_exit_game_quit.png", scale));
        backLayout.addView(ivBack);
        exitLayout.addView(ivExit);
        btnLayout.addView(backLayout);
        btnLayout.addView(exitLayout);
        
        rlTop.addView(tvTitle);
        
        llContent.addView(rlTop);
        llContent.addView(ivBanner);
        llContent.addView(getLineLayout());
        llContent.addView(tvLike);
        llContent.addView(getLineLayout());
        llContent.addView(iconLayout);
        // The second icon row is attached only when at least one app was placed in it.
        if (isLoadMore) {
        	llContent.addView(iconLayout2);
		}
        llContent.addView(getLineLayout());
        llContent.addView(btnLayout);
        
        root.addView(llContent);
        setContentView(root);
    }
    
    /**
     * Starts one thread per recommended app plus one for the banner; they run in no fixed order,
     * and only non-null bitmaps are posted to mHandler.
     */
    private void loadPic() {
    	for (int i = 0; i < Constants.appList.size(); i++) {
    		final ExitApp app = Constants.appList.get(i);
    		new Thread(){
    			@Override
    			public void run() {
    				try {
    					Bitmap mBitmap = downloader.getPic(app.getImage());
    					if (mBitmap != null) {
    						Message msg = new Message();
    						// The icon is chosen by the app's own index rather than by the loop
    						// counter i.
    						msg.arg1 = app.getIndex();
    						msg.obj = mBitmap;
    						msg.what = LOAD_IMG_SUCCESS;
    						mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
    		}.start();
		}
    	
    	new Thread(){
			@Override
			public void run() {
				try {
					// The banner image comes from Constants.impApp, the same app the banner's
					// click opens in goToMarket.
					Bitmap mBitmap = downloader.getPic(Constants.impApp.getImage());
					if (mBitmap != null) {
						Message msg = new Message();
						msg.obj = mBitmap;
						msg.what = LOAD_BANNER_SUCCESS;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
    
    /**
     * Back only closes the dialog, Exit finishes the activity, and the banner opens the featured
     * app's market page.
     */
    private void setFunction() {
    	ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    	
    	ivExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
    	
    	ivBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToMarket(Constants.impApp);
			}
		});
    }
    
    /**
     * The click log is sent on its own thread so the network call does not hold up the market jump
     * that follows on the calling thread.
     */
    private void goToMarket(final ExitApp app) {
    	new Thread() {
    		public void run() {
    			try {
    				if (app != null) {
    					// Logging is skipped for a null app; its exceptions are printed and never
    					// reach the user.
    					new PlaneBiz(context).addGameClickLog(SdkAPI.getToken(), app.getAppId(), 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}.start();
    	
		try {
			// Both the package name and the market's package name must be non-empty; otherwise the
			// failure toast is shown and nothing is launched.
			if (!"".equals(app.getPkName()) && !"".equals(app.getMarketName())) {
				if (SysCaller.isInstall(context, app.getMarketName())) {
					dismiss();
					Uri uri = Uri.parse("market://details?id=" + app.getPkName());  
		            SysCaller.startIntent(context, uri, app.getMarketName());
				} else {
					// If that market app is not installed, a toast says the download cannot
					// proceed and the dialog stays open.
					Toast.makeText(context, "应用市场未安装，无法下载", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "跳转应用市场失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "跳转应用市场失败", Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Builds a full-width divider whose bitmap is tiled horizontally; initView adds three of
     * these, each a new instance since a view can have only one parent.
     */
    private LinearLayout getLineLayout() {
    	LinearLayout line = new LinearLayout(context);
    	LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	lineParams.setMargins(10, 0, 10, 0);
    	line.setLayoutParams(lineParams);
    	// The cast requires util.getDrawable to return a BitmapDrawable for this asset, since
    	// tiling is set through BitmapDrawable.
    	BitmapDrawable imageBack = (BitmapDrawable)util.getDrawable("assets/exit/draw_exit_game_line.png");
        imageBack.setTileModeX(Shader.TileMode.REPEAT);
        imageBack.setDither(true);
        line.setBackgroundDrawable(imageBack);
        return line;
    }
	
	/**
	 * Handles icon taps only, since each icon's id was set to its position in Constants.appList;
	 * the back, exit and banner views have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		int curIndex = v.getId();
		final ExitApp app = Constants.appList.get(curIndex);
		goToMarket(app);
	}

}
