/*
 * Plain generic holder; AccountBiz fills data on success and msg otherwise.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**
 * A game-center answer: status 1 means done.
 */
public class Protocol<T> {
	public int status;
	public T data;
	public String msg;
}
