/*
 * Lists locally stored user messages in a centred panel whose layout is built in code, with
 * buttons to select all and to delete. onCreate reads the screen size, loads the list from
 * SharedPreferences, builds views, attaches listeners and then binds the adapter; that order
 * matters because listeners need the views and the selection array is sized from the loaded list.
 * Selection is an int array shared with UserMsgAdapter, one flag per row, where 1 means selected.
 * finish sends the unread count to Unity and writes the edited list back, so deletions persist
 * only through it.
 */
package com.telrelix.gamecenter.sdk.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.UserMsgAdapter;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMsgActivity extends Activity{
	/**
	 * Static and passed to every new adapter; JAVA_DEVELOPER and UNITY_DEVELOPER are its two named
	 * values.
	 */
	public static int developerType = 1;
	public static final int JAVA_DEVELOPER = 0;
	public static final int UNITY_DEVELOPER = 1;
	private int width;
	private int height;
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int LL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;

	private RelativeLayout rlRoot = null;
	
	private RelativeLayout rlTop = null;
	
	private ImageView closeIv = null;
	private ListView listView = null;
	private Button allSelectBtn = null;
	private Button deleteBtn = null;
	protected SDKDrawableUtil util = null;
	private SharedPreferences spf = null;
	private Context context = null;
	/**
	 * Final and filled once by loadData; deletions mutate it in place so the adapter keeps seeing
	 * the same list.
	 */
	private final ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
	private UserMsgAdapter adapter = null;
	private float scale;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		util = SDKDrawableUtil.getInstance(context);
		// Same file and key that finish writes, so a read-modify-write cycle goes through this
		// instance.
		spf = context.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;		
		// Icon scale by screen width: 1080 px gives 1.0, 800 px gives 0.5, 600 px gives 0.4.
		if (width >= 1000) {
			scale = 1.0f;
		}else if (width < 1000 && width >= 720) {
			scale = 0.5f;
		}else {
			scale = 0.4f;
		}
        height=dm.heightPixels;//设置高度 	
        
        loadData();
        initView();
        setFunction();
        showData();
	}
	
	private void showData() {
		adapter = new UserMsgAdapter(context, userMsgList, developerType, this);
		LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(null, adapter);
		listView.setOnScrollListener(loadMoreListener);
		adapter.setUser(listView, loadMoreListener);
		// One zeroed flag per loaded message, so nothing starts selected; the array must match the
		// list size for the button handlers to index it.
		int[] selectItem = new int[userMsgList.size()];
		adapter.setSelectItem(selectItem);
		listView.setAdapter(adapter);
		
	}

	private void loadData() {    
        // A missing key yields "" and an empty list. A malformed entry stops the loop, keeping the
        // entries parsed before it.
        String localValues = spf.getString("user_msg", "");
		try {
				if (!"".equals(localValues)) {
					JSONArray array = new JSONArray(localValues);
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						UserMsg userMsg = new UserMsg(json);
						userMsgList.add(userMsg);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void initView() {
		rlRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		rlRoot.setLayoutParams(rlRootParams);
		
		RelativeLayout root = new RelativeLayout(context);
		// The panel takes 5/6 of the width and 3/4 of the height, e.g. 900 by 1440 on a 1080 by
		// 1920 screen.
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(width*5/6, height*3/4);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.setLayoutParams(rootParams);
		root.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_bg.9.png"));
		
		rlTop = new RelativeLayout(context);
		// The ids 4119 and 16393 let the list area be placed below the header and above the bottom
		// bar, so the list fills the space between them.
		rlTop.setId(4119);
		RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTopParams.setMargins(10, 10, 10, 0);
		rlTop.setLayoutParams(rlTopParams);
		rlTop.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_header_bg.9.png"));
		
		ImageView titleIv = new ImageView(context);
		RelativeLayout.LayoutParams titleIvParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		titleIvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleIvParams.setMargins(0, 20, 0, 20);
		titleIv.setLayoutParams(titleIvParams);
		titleIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_header_title.png", scale));
		
		closeIv = new ImageView(context);
		RelativeLayout.LayoutParams closeIvParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		closeIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeIv.setLayoutParams(closeIvParams);
		closeIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_close.png", scale));
		
		RelativeLayout listLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		listlayoutParam.addRule(RelativeLayout.ABOVE,16393);
		listlayoutParam.addRule(RelativeLayout.BELOW,4119);
		listlayoutParam.setMargins(20, 0, 20, 0);
		listLayout.setId(4107);
		listLayout.setLayoutParams(listlayoutParam);
		listLayout.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_list_bg.9.png"));
		
		RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		listParam.setMargins(10, 5, 10, 5);
		listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setDividerHeight(5);
		listView.setLayoutParams(listParam);
		
		LinearLayout llBottom = new LinearLayout(context);
		llBottom.setId(16393);
		RelativeLayout.LayoutParams llBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		llBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llBottomParams.setMargins(0, 15, 0, 10);
		llBottom.setOrientation(LinearLayout.HORIZONTAL);
		llBottom.setLayoutParams(llBottomParams);
		
		// Width 0 with weight 1, shared by both cells, splits the bottom bar into two equal halves
		// with one button centred in each.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LL_WP);
		layoutParams.weight = 1.0f;
		
		RelativeLayout llSelect = new RelativeLayout(context);
		llSelect.setLayoutParams(layoutParams);
		RelativeLayout llDelete = new RelativeLayout(context);
		llDelete.setLayoutParams(layoutParams);
		
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		allSelectBtn = new Button(context);
		allSelectBtn.setLayoutParams(btnParams);
		allSelectBtn.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_quanxuan.png", scale));
			
		deleteBtn = new Button(context);
		deleteBtn.setLayoutParams(btnParams);
		deleteBtn.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_delete.png", scale));
		

		rlTop.addView(titleIv);
		rlTop.addView(closeIv);
		llSelect.addView(allSelectBtn);
		llDelete.addView(deleteBtn);
		
		llBottom.addView(llSelect);
		llBottom.addView(llDelete);

		listLayout.addView(listView);
		
		root.addView(listLayout);
		root.addView(rlTop);
		root.addView(llBottom);
		
		rlRoot.addView(root);
		setContentView(rlRoot);
	}

	private void setFunction() {
		closeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows are gathered first and removed afterwards, because removing during the
				// index loop would shift later positions and mismatch the flags.
				final int[] selectItem = adapter.getSelectItem();
				UserMsg[] removeItem = new UserMsg[selectItem.length];
				for (int i = 0; i < selectItem.length; i++) {
					if (selectItem[i] == 1) {
						removeItem[i] = userMsgList.get(i);
					}
				}
				
				// Removal goes by object, not by position, so indexes are no longer needed once
				// the rows are gathered.
				for (int i = 0; i < removeItem.length; i++) {
					if (removeItem[i] != null) {
						userMsgList.remove(removeItem[i]);
					}
				}
				// Old flags refer to positions that no longer exist, so a fresh all-zero array of
				// the new size replaces them.
				adapter.setSelectItem(new int[userMsgList.size()]);
				adapter.notifyDataSetChanged();
			}
		});
		
		allSelectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag sum tells whether every row is selected. With flags {1,0,1} the sum 2
				// is less than 3, so all become 1; with {1,1,1} the sum equals 3, so all are
				// cleared. An empty list gives 0 and 0 and changes nothing.
				final int[] selectItem = adapter.getSelectItem();
				int sum = 0;
				for (int i : selectItem) {
					sum = sum + i;
				}
				if (sum < selectItem.length) {
					for (int i = 0; i < selectItem.length; i++) {
						selectItem[i] = 1;
					}
				}else {
					for (int i = 0; i < selectItem.length; i++) {
						selectItem[i] = 0;
					}
				}
				adapter.setSelectItem(selectItem);
				adapter.notifyDataSetChanged();
			}
		});
		
	}

	@Override
	public void finish() {
		// Both the close icon and the default back key reach this override, so the count and the
		// save happen however the screen closes.
		if (userMsgList != null) {
			int num = 0;
			for (UserMsg userMsg : userMsgList) {
				if (userMsg.isRead == 0) {
					num ++;
				}
			}
			// The unread count counts messages whose isRead is 0, taken after any deletions.
			SingleAPI.sendMessageToUnity("msgCount", ""+num);
			UserMsg userMsg = new UserMsg();
			// toJson is called on a throwaway instance to serialise the whole list, which then
			// overwrites the stored value with commit.
			String strValues = userMsg.toJson(userMsgList);
			if (spf != null) {
				SharedPreferences.Editor edit = spf.edit();
				edit.putString("user_msg", strValues);
				edit.commit();
			}
		}else {
			SingleAPI.sendMessageToUnity("msgCount", "0");
		}
		super.finish();
	}
}
