/*
 * Stores and loads a user's server record, a VelritoUserService serialised with toJsonString,
 * keyed by user id in two independent places. One place is the shared "velrito" SharedPreferences;
 * the other is a per-user file in the same directory the device code uses. Separate saveUserServer
 * overloads write the preference pair and the file, so a caller who wants both copies must call
 * both. Each reader likewise reads only one store.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class VelritoUserServiceHelp {
	
	private final static String VELRITO = "velrito";
	private final static String HASSERVER= "hasServer";
	private final static String SERVERINFO = "serverInfo";
	
	//以userId 作为key 来区分不同的登陆人
	//文件名为 userId 后面加上 _ServerInfo.db
	private String sdCardFileName ="_ServerInfo.db";
	
	/**
	 * Same directory as VelritoSDKUtil.getGuestFilePath: the SD card root plus velrito/WXWX when a
	 * card is available, otherwise a path under /data/data.
	 */
	private String getFilePath(){
		String filePath = FileUtil.isSdCardAvailable() ? FileUtil.getSdCardPath() + File.separator + VELRITO + File.separator + "WXWX" : File.separator
				+ "data" + File.separator + "data" + File.separator + VELRITO + File.separator + "WXWX";
		return filePath;
	}
	
	public boolean saveUserServer(Context context,VelritoUserService serverInfo){
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();		
		// Keys are the user id plus a suffix; for example, user 42 gets 42hasServer and
		// 42serverInfo, so several users can share one preferences file without clashing. commit
		// returns whether the write reached storage.
		editor.putBoolean(serverInfo.getUserId()+HASSERVER, true);
		editor.putString(serverInfo.getUserId()+SERVERINFO, serverInfo.toJsonString());
		return editor.commit();
	}
	
	//保存到文件中 
	public void saveUserServer(VelritoUserService serverInfo) throws IOException{
		String filePath = getFilePath();
		// The file name is the user id plus _ServerInfo.db, for example 42_ServerInfo.db. An
		// IOException from the write propagates to the caller.
		String fileName = serverInfo.getUserId() + this.sdCardFileName;
		FileUtil.writeFile(filePath, fileName, serverInfo.toJsonString());	//把server信息保存到文件		
	}
	
	public boolean hasUserServer(Context context,String userId){
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		// Reads only the flag and never the file copy, so it says nothing about whether the stored
		// JSON will parse.
		return sp.getBoolean(userId+HASSERVER, false);
	}
	
	public VelritoUserService getUserServer(Context context,String userId) throws JSONException{
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		String jsonString = sp.getString(userId+SERVERINFO, "");
		// A missing key yields "" and the method returns null. Malformed JSON surfaces as a
		// JSONException from getServerByString.
		if(jsonString!=null&&!"".equals(jsonString)){
			return VelritoUserService.getServerByString(jsonString);
		}
		return null;
	}
	
	//通过文件获取server 信息
	public VelritoUserService getUserServerByFile(String userId) throws IOException, JSONException{
		String filePath = getFilePath();
		String fileName = userId + this.sdCardFileName;
		// A missing file or empty content gives null, while read errors and parse errors
		// propagate.
		if(FileUtil.isFileExist(filePath, fileName)){
			String jsonString = FileUtil.readFile(filePath, fileName);
			if(jsonString!=null&&!"".equals(jsonString)){
				return VelritoUserService.getServerByString(jsonString);
			}
		}
		return null;
	}
	
	//判断文件是否存在 
	public boolean fileIsExist(String userId){
		String filePath = getFilePath();
		String fileName = userId + this.sdCardFileName ;
		return FileUtil.isFileExist(filePath, fileName);
	}
}
