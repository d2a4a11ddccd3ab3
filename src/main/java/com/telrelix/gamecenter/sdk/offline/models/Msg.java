/*
 * Plain holder that SysInformation.changeFromMsg parses; it does no checking itself.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import java.util.Date;

/**
 * A system message as sent: data is JSON text holding "type" and the content fields.
 */
public class Msg {
	public long id;
	public String data;
	public Date sendTime;
}
