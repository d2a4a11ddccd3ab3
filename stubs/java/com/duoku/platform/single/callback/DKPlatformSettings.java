/* Stand-in for the Baidu DK SDK's init settings (com.duoku.platform.single.callback.DKPlatformSettings). */
package com.duoku.platform.single.callback;

public class DKPlatformSettings {
	public enum SdkMode {
		SDK_PAY
	}

	public final String appId, appKey, appSecret;
	public final int orientation;
	public final SdkMode mode;

	public DKPlatformSettings(String appId, String appKey, String appSecret, int orientation, SdkMode mode) {
		this.appId = appId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.orientation = orientation;
		this.mode = mode;
	}
}
