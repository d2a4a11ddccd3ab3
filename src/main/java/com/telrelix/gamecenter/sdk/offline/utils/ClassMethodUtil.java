/*
 * A single shared instance whose two getters read the fight_class and fight_method settings
 * through URLConfig.getSetting on every call. Nothing is cached here, so the values follow
 * whatever URLConfig returns.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;

/**
 * The game's class and method (taking one String) that a "fight" ad starts, for Java games:
 * settings fight_class and fight_method of assets/gamecenter.properties, "" when unset.
 */
public class ClassMethodUtil {
	private static final ClassMethodUtil INSTANCE = new ClassMethodUtil();

	public static ClassMethodUtil getInstantce() {
		return INSTANCE;
	}

	public String getClassName() {
		return URLConfig.getSetting("fight_class");
	}

	public String getGamefightMethod() {
		return URLConfig.getSetting("fight_method");
	}
}
