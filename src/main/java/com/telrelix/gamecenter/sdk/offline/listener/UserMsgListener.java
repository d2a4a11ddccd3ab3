package com.telrelix.gamecenter.sdk.offline.listener;

/**
 * Hears a Java game's message list (SdkAPI.showUserMsg) close.
 */
public interface UserMsgListener {
	/** The list closed; unreadCount of the stored messages are still unread. */
	void onClose(int unreadCount);
}
