/*
 * Holds one uploaded image record as nine strings: image id, name, order, category id, storage
 * type, status, full URL, icon URL and cid. It implements Parcelable by writing and reading those
 * nine strings in one fixed order. This lets a list of these records travel inside the upload menu
 * response parcel.
 */
package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class FindItManageBusinessUploadModel implements Parcelable,IModel{
	/**
	 * Fields default to empty strings, so getters on a new instance return "" rather than null.
	 */
	protected String imageId = "";
	protected String image_name = "";
	/**
	 * Order is kept as a string, so any sorting by it is left to callers.
	 */
	protected String order = "";
	protected String cat_id = "";
	protected String storagetype = "";
	protected String status = "";
	protected String imageUrl = "";
	protected String imageIconUrl = "";
	protected String cid = "";

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	
	public String getImage_name() {
		return image_name;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	
	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	
	public String getStoragetype() {
		return storagetype;
	}


	public void setStoragetype(String storagetype) {
		this.storagetype = storagetype;
	}
	
	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getImageIconUrl() {
		return imageIconUrl;
	}


	public void setImageIconUrl(String imageIconUrl) {
		this.imageIconUrl = imageIconUrl;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Leaves all nine fields at their empty defaults.
	 */
	public FindItManageBusinessUploadModel() {
		
	}
	
	/**
	 * Reads the fields in the order writeToParcel writes them. Swapping, for example, order and
	 * cat_id in only one of the two methods would silently exchange their values. A null written
	 * out comes back as null, not as the empty default.
	 */
	public FindItManageBusinessUploadModel(Parcel p){
		imageId = p.readString();
		image_name = p.readString();
		order=p.readString();
		cat_id=p.readString();
		storagetype=p.readString();
		status=p.readString();
		imageUrl=p.readString();
		imageIconUrl=p.readString();
		cid = p.readString();
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(image_name);
		dest.writeString(order);
		dest.writeString(cat_id);
		dest.writeString(storagetype);
		dest.writeString(status);
		dest.writeString(imageUrl);
		dest.writeString(imageIconUrl);
		dest.writeString(cid);
	}

	 /**
	  * Android uses CREATOR to rebuild instances and arrays of this type from a Parcel.
	  */
	 public static final Creator<FindItManageBusinessUploadModel> CREATOR = new Creator<FindItManageBusinessUploadModel>() {
	        
		

			@Override
            public FindItManageBusinessUploadModel createFromParcel(Parcel source) {
                return new FindItManageBusinessUploadModel(source);
            }

            @Override
            public FindItManageBusinessUploadModel[] newArray(int size) {
                return new FindItManageBusinessUploadModel[size];
            }

            
        };
	
	
}
