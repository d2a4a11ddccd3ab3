/*
 * Gives read access to the account the login stored in Global.curAccount.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.Account;

public class AccountAPI {
	/** The account of this session's login, null before it. */
	public static Account getCurrentAccount() {
		return Global.curAccount;
	}
}
