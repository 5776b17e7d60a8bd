/*
 * Describes one asset and carries it through a Parcel. The Parcel constructor and writeToParcel
 * must handle the same nine values in the same order, with the boolean stored as the int 1 or 0;
 * adding a field means changing both. CREATOR builds instances from a Parcel through the Parcel
 * constructor. setUrl and setSrc write the same url field, and webpUrl is set only through
 * setSrcWebP.
 */
package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One asset of an ad response: where to fetch it and the scope it is cached in. Its url turns
 * into the local file's URL once cached.
 */
public class AssetRequest implements Parcelable {
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<AssetRequest> CREATOR = new AssetRequestCreator();

	private String impressionId;
	private String id;
	private String scope;
	private String url;
	private String webpUrl;
	private String version;
	private int index;
	private boolean base64Encoded;
	private String base64Data;

	public AssetRequest() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	AssetRequest(Parcel in) {
		impressionId = in.readString();
		id = in.readString();
		scope = in.readString();
		url = in.readString();
		webpUrl = in.readString();
		version = in.readString();
		index = in.readInt();
		// Any value other than 1 reads back as false.
		base64Encoded = in.readInt() == 1;
		base64Data = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special-contents flag is set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(impressionId);
		dest.writeString(id);
		dest.writeString(scope);
		dest.writeString(url);
		dest.writeString(webpUrl);
		dest.writeString(version);
		dest.writeInt(index);
		dest.writeInt(base64Encoded ? 1 : 0);
		dest.writeString(base64Data);
	}

	public String getImpressionId() {
		return impressionId;
	}

	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSrc(String src) {
		this.url = src;
	}

	public String getWebpUrl() {
		return webpUrl;
	}

	public void setSrcWebP(String srcWebP) {
		this.webpUrl = srcWebP;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isBase64Encoded() {
		return base64Encoded;
	}

	/**
	 * base64Encoded has no setter, so it is true only on an instance read from a Parcel that held
	 * 1.
	 */
	public String getBase64Data() {
		return base64Data;
	}

	public void setBase64Data(String base64Data) {
		this.base64Data = base64Data;
	}
}
