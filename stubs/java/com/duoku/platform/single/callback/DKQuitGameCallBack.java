/* Stand-in for the Baidu DK SDK's exit callback (com.duoku.platform.single.callback.DKQuitGameCallBack). */
package com.duoku.platform.single.callback;

public interface DKQuitGameCallBack {
	void confirmQuitGame();
}
