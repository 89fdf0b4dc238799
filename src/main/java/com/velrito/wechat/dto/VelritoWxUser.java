/*
 * Holds four login-related strings for a user and lets Android pass them between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR rebuilds an instance
 * through the Parcel constructor, which must read them back in that same order.
 */
package com.velrito.wechat.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信用户基本信息
 * 
 */
public class VelritoWxUser implements Parcelable {
	private String loginId;
	private String wxId;
	private String wxPf;
	private String wxType;

	public VelritoWxUser() {

	}

	public VelritoWxUser(String loginId, String wxId, String wxPf,
			String wxType) {
		super();
		this.loginId = loginId;
		this.wxId = wxId;
		this.wxPf = wxPf;
		this.wxType = wxType;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getWxId() {
		return wxId;
	}

	public void setWxId(String wxId) {
		this.wxId = wxId;
	}

	public String getWxPf() {
		return wxPf;
	}

	public void setWxPf(String wxPf) {
		this.wxPf = wxPf;
	}

	public String getWxType() {
		return wxType;
	}

	public void setWxType(String wxType) {
		this.wxType = wxType;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginId);
		dest.writeString(wxId);
		dest.writeString(wxPf);
		dest.writeString(wxType);
	}

	/**
	 * Android looks up this static field by the name CREATOR when it rebuilds the object from a
	 * parcel.
	 */
	public static final Parcelable.Creator<VelritoWxUser> CREATOR = new Creator<VelritoWxUser>() {

		@Override
		public VelritoWxUser createFromParcel(Parcel source) {
			return new VelritoWxUser(source);
		}

		@Override
		public VelritoWxUser[] newArray(int size) {
			return new VelritoWxUser[size];
		}
	};

	/**
	 * Reads loginId, wxId, wxPf, wxType in the order writeToParcel wrote them; changing the order
	 * on only one side would shift values into the wrong fields.
	 */
	public VelritoWxUser(Parcel parcel) {
		this.loginId = parcel.readString();
		this.wxId = parcel.readString();
		this.wxPf = parcel.readString();
		this.wxType = parcel.readString();
	}

	@Override
	public String toString() {
		// Joins all four fields with " : ", so a field that was never set shows as the text null.
		return loginId + " : " + wxId
				+ " : " + wxPf + " : " + wxType;
	}
}
