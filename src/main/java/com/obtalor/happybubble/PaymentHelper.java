/*
 * Bridges native game code and the payment and platform SDKs. Native code calls doPayment to start
 * a charge through the PaymentJoy singleton, which reports back through PaymentResult; that result
 * is passed to the native onPaymentResult. Each log method builds a small JSON object and hands
 * its text to a new thread that passes it to SdkAPI.addRechargeLog. sendCDKey redeems a code on a
 * background thread, passes each decoded reward to the native cdKeyResult and then signals
 * GameActivity's UI handler with message 100, 101 or 102.
 */
package com.obtalor.happybubble;

import android.util.Log;

import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.PaymentParam;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHelper implements PaymentCb
{
	boolean cdKeyresult = false;

	/**
	 * Expects info[0] to be a decimal integer; an empty array or non-numeric text throws before
	 * the native call. The third native argument is always 0.
	 */
	@Override public void PaymentResult(int type, String[] info)
	{
		onPaymentResult(type,Integer.valueOf(info[0]),0);
	}

    public PaymentHelper()
    {
    	
    }
    
    enum PurchasePoint{
    	DIAMOND_CHARGE,
    	CHARACTAR_UPGRADE,
    	WEIQUAN_UNLOCK,
    	DATOU_UNLOCK,
    	ONE_KEY_UPGRADE,
    	GIFTPACK_TUHAO,
    	NEWBIE_GIFT,
    	GIFTPACK_POWER
    }
    
    /**
     * Returns once the charge starts; the outcome arrives later through PaymentResult, because
     * this helper is passed as the callback.
     */
    public void doPayment(int idx){
    	PaymentParam param = new PaymentParam(idx);
    	PaymentJoy.getInstance(this).startCharge(param);
    }
    
    public String getSerTime(){
    	return GameActivity.getSerTime();
    }
    
    public String getUid(){
    	return GameActivity.uid;
    }
    
    public int getChargePoint(int idx){
    	Log.i("PaymentHelper","getChargePoint in ");
    	Log.i("PaymentHelper","getChargePoint = " + GameActivity.getChargePoint(idx));
    	return GameActivity.getChargePoint(idx);
    }
    
    public void sendPayLog(int id, int number)
	{
		JSONObject jsonObj;
		Log.i("PaymentHelper","sendPayLog in ");
		try{
			String str;
			jsonObj = new JSONObject();
			jsonObj.put("logid", "3");
			jsonObj.put("chargeId", id);
			jsonObj.put("money",  number);

			str = jsonObj.toString();
			Log.i("PaymentHelper","sendPayLog str =  " + str);
			// Each log gets its own short-lived thread, so the caller never waits on
			// addRechargeLog and logs from separate calls may arrive in any order.
			new Thread(new SendLog(str)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public void payLog(int typeId, int itemId,int chargeId,int diamondsTurn,int petParam,int level)
	{
		JSONObject jsonObj;
		Log.i("PaymentHelper","payLog in ");
		try{
			String str;
			jsonObj = new JSONObject();
			jsonObj.put("logid", "3");
			jsonObj.put("chargeId", chargeId);
			jsonObj.put("level", level);
			// HeroID packs four values joined by underscores: typeId 2, itemId 5, diamondsTurn 10
			// and petParam 0 give "2_5_10_0".
			jsonObj.put("HeroID", "" + (typeId)+"_"+itemId+"_"+diamondsTurn+"_"+petParam);

			str = jsonObj.toString();
			Log.i("PaymentHelper","payLog str =  " + str);
			new Thread(new SendLog(str)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public void sendBuyLog(int itemId, int diamond)
	{
		JSONObject jsonObj;
		Log.i("PaymentHelper","sendBuyLog in ");
		try{
			String str;
			jsonObj = new JSONObject();
			jsonObj.put("logid", "2");
			jsonObj.put("itemId", itemId);
			jsonObj.put("diamondNum", diamond);

			str = jsonObj.toString();
			Log.i("PaymentHelper","sendBuyLog str =  " + str);
			new Thread(new SendLog(str)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public void buyLog(int id, int pay,int distance,int diamond)
	{
		JSONObject jsonObj;
		Log.i("PaymentHelper","buyLog in ");
		try{
			String str;
			jsonObj = new JSONObject();
			jsonObj.put("logid", "2");
			// itemId carries pay here, and HeroID joins id and pay, so id 4 with pay 9 gives
			// "4_9".
			jsonObj.put("itemId", pay);
			jsonObj.put("diamondNum", diamond);
			jsonObj.put("distance ", distance);
			jsonObj.put("HeroID", "" + id+"_"+pay);

			str = jsonObj.toString();
			Log.i("PaymentHelper","buyLog str =  " + str);
			new Thread(new SendLog(str)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public void sendDeadLog(int id, int pay, int road, int cost, int num,int restGem, int continueCol)
	{
		JSONObject jsonObj;
		Log.i("PaymentHelper","sendDeadLog in ");
		try{
			String str;
			jsonObj = new JSONObject();
			jsonObj.put("logid", 1);
			jsonObj.put("HeroID", id);
			jsonObj.put("score", pay);
			// Road and cost fold into one number as road*20 + cost + 1, so road 2 with cost 3
			// gives 44.
			jsonObj.put("deadRoadName", (road*20)+cost+1);
			jsonObj.put("revieveCount",num );
			jsonObj.put("diamondNum",restGem);
			jsonObj.put("result", continueCol);

			str = jsonObj.toString();
			Log.i("PaymentHelper","sendDeadLog str =  " + str);
			new Thread(new SendLog(str)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendCollect(int level,int id)
	{
		JSONObject jsonObj;
		Log.i("PaymentHelper","sendCollect in ");
		try{
			String str;
			jsonObj = new JSONObject();
			jsonObj.put("logid", 5);
			jsonObj.put("type", 1);
			// items joins the two values with an underscore, so level 3 and id 7 give "3_7".
			jsonObj.put("items", level+"_"+id);

			str = jsonObj.toString();
			Log.i("PaymentHelper","sendCollect str =  " + str);
			new Thread(new SendLog(str)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class SendLog implements Runnable {

		String _log = "";
		public SendLog(String log) {			
			_log = log;
		}
		@Override
		public void run() 
		{
			SdkAPI.addRechargeLog(_log);
		}
	};
	
	public boolean isShowMoreGame(){
		Log.i("PaymentHelper", "isShowMoreGame");
		return PaymentJoy.getInstance(this).isHasMoreGame();
	}
	
	public void moreGame(){
		Log.i("PaymentHelper", "moreGame");
		PaymentJoy.getInstance(this).preEntryMenu(GameActivity.gameActivity);
	}
	
	public boolean isShowKefu(){
		Log.i("PaymentHelper", "isShowKefu");
		//如果是 该值为true 即显示客服按钮
		return !SdkAPI.getChannelId().equals("1000000")
				&& !SdkAPI.getChannelId().equals("2000000")
				&& !SdkAPI.getChannelId().equals("0002160")
				&& !SdkAPI.getChannelId().equals("0001582");
	}
	
	public void showKeFu(){
		Log.i("PaymentHelper", "showKeFu");
		SdkAPI.showKefu();
	}
	
	/**
	 * True only for a channel that isShowKefu also excludes, so whenever this is true isShowKefu
	 * is false.
	 */
	public boolean isChannel_Dianxin(){
		Log.i("PaymentHelper", "isChannel_Dianxin");
		return SdkAPI.getChannelId().equals("0002160") ;
	}
	
	public boolean getMusicState(){
		PaymentJoy.isMusicon();
		return true;
	}
	
	public void exitGame(){
		PaymentJoy.getInstance(this).preExitGame(GameActivity.gameActivity);
	}
	
	public void sendCDKey(String str){
		Log.i("PaymentHelper", "sendCDKey:" + str);
		new Thread(new CDKey(str)).start();
	}
	
	class CDKey implements Runnable {

		String _key = "";
		public CDKey(String key) {			
			_key = key;
		}
		@Override
		public void run() 
		{
			// A blocking SDK call, which is why the whole redemption runs on the thread started by
			// sendCDKey.
			String ret = SdkAPI.getCDKey(_key);
			
			try {				
				Log.i("PaymentHelper", "sendCDKey11111111:" + ret);
				JSONObject  js = new JSONObject(ret);
				String stat = js.getString("status");
				Log.i("PaymentHelper", "sendCDKey2222222:" + stat);
				
				if(Integer.parseInt(stat) == 1){
					String param = js.getString("data");
					Log.i("PaymentHelper", "sendCDKey0 param:" + param);
					// data is read as a bracketed list of quoted "a_b_c" entries. For
					// ["1_10_0","2_5_1"], dropping the first and last characters leaves
					// "1_10_0","2_5_1". The comma split then gives two entries. Each entry loses
					// its quotes and splits into 1,10,0 and 2,5,1, which go to cdKeyResult in that
					// order. An entry holding a comma, or with fewer than three parts, breaks this
					// parsing.
					param = param.substring(1, param.length() - 1);
					Log.i("PaymentHelper", "sendCDKey1 param:" + param);
					String rew[] = param.split(",");
					
					for(int i = 0; i < rew.length; i++){
						Log.i("PaymentHelper", "sendCDKey0 s:" + rew[i]);
						
						rew[i] = rew[i].substring(1, rew[i].length() - 1);
						
						String r[] = rew[i].split("_");
						Log.i("PaymentHelper", "sendCDKey3 s20:" + r[0]);
						Log.i("PaymentHelper", "sendCDKey3 s21:" + r[1]);
						Log.i("PaymentHelper", "sendCDKey3 s22:" + r[2]);
						cdKeyResult(Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]));
					}
					// 100 is sent once, after every reward has been passed on. A status other than
					// 1 sends 101 and returns before the empty check below.
					GameActivity.mGamePlatformUIHandler.sendEmptyMessage(100);
				}else{
					GameActivity.mGamePlatformUIHandler.sendEmptyMessage(101);
					return;
				}
				
			}catch(JSONException e) {
				e.printStackTrace();
			}
			// An empty reply makes the JSONObject constructor throw, so control reaches this check
			// after the catch and sends 102. Other unparsable replies send no message.
			if("".equals(ret)){
				GameActivity.mGamePlatformUIHandler.sendEmptyMessage(102);
			}

			Log.i("PaymentHelper", "sendCDKey--------:" + ret);
		}
	};

	public void closInput(){
		
	}

	public static void test(){
	}

	/**
	 * Implemented in native code. cdKeyResult is called from the CDKey worker thread, not from the
	 * UI thread.
	 */
	native void onPaymentResult(int type, int info,int info2);
	native void cdKeyResult(int id, int num,int end);
	

}
