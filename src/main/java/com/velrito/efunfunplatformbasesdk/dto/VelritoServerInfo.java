/*
 * Holds one game server's fields for lists, selection and local saving. toJson and fromJson are
 * inverses over the same twelve keys. A server written by toJson therefore reads back with equal
 * fields, including history, which servers from the network lack and so read as false.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 游戏服务器信息。JSON 形式为 {"serverid","name","address","game","type","iswalled","vers","md5","status","info","port"}，
 * status "0" 为开放，"1" 为维护。
 */
public class VelritoServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field but history is a String, so numeric JSON values arrive as text; a port of 8080
	 * is read as "8080".
	 */
	private String serverid;
	private String name;
	private String address;
	private String game;
	private String type;
	private String iswalled;
	private String vers;
	private String md5;
	private String status;
	private String info;
	private String port;
	/** 是否为本地保存的（历史）服务器 */
	private boolean history;

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIswalled() {
		return iswalled;
	}

	public void setIswalled(String iswalled) {
		this.iswalled = iswalled;
	}

	public String getVers() {
		return vers;
	}

	public void setVers(String vers) {
		this.vers = vers;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	/**
	 * The server as a JSON object. Null fields are left out; history is written too so that a
	 * saved record reads back the same.
	 */
	public JSONObject toJson() throws JSONException {
		// JSONObject.put with a null value removes the key, which is how null fields stay out.
		JSONObject json = new JSONObject();
		json.put("serverid", serverid);
		json.put("name", name);
		json.put("address", address);
		json.put("game", game);
		json.put("type", type);
		json.put("iswalled", iswalled);
		json.put("vers", vers);
		json.put("md5", md5);
		json.put("status", status);
		json.put("info", info);
		json.put("port", port);
		// history is written as a JSON boolean so fromJson's optBoolean reads it back.
		json.put("history", history);
		return json;
	}

	/**
	 * Reads a server from its JSON object; missing fields stay null, a missing history is false.
	 */
	public static VelritoServerInfo fromJson(JSONObject json) {
		VelritoServerInfo server = new VelritoServerInfo();
		// The null fallback keeps a missing key as null, so readers must handle null rather than
		// an empty string.
		server.setServerid(json.optString("serverid", null));
		server.setName(json.optString("name", null));
		server.setAddress(json.optString("address", null));
		server.setGame(json.optString("game", null));
		server.setType(json.optString("type", null));
		server.setIswalled(json.optString("iswalled", null));
		server.setVers(json.optString("vers", null));
		server.setMd5(json.optString("md5", null));
		server.setStatus(json.optString("status", null));
		server.setInfo(json.optString("info", null));
		server.setPort(json.optString("port", null));
		// Server replies carry no history key, so servers from the network read as false.
		server.setHistory(json.optBoolean("history", false));
		return server;
	}
}
