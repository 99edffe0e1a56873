/*
 * Keeps one post-or-edit flow in a single process-wide object: the screens fetch it through
 * getInstance and fill it step by step through plain getters and setters. Only the two static
 * accessors take a lock, the class lock, so creating the object on first use never yields two
 * instances, while the fields themselves are read and written without any locking. Image,
 * DeleteImage and User are inner, non-static classes, so Java needs an enclosing PostDataModel to
 * create one, as in model.new Image(). The selector map and both lists start as null, and nothing
 * here creates them.
 */
package com.pelvarel.maxisgetit.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ad being posted or edited, shared by the post-an-ad screens (one instance at a time, reset
 * when a new post starts): category, template and its attribute selections keyed by column id,
 * title, place, photos, the photos to delete from an edited ad, and the advertiser.
 */
public class PostDataModel {

	/**
	 * Read and written only inside the two synchronized static methods, so both go through the
	 * same class lock.
	 */
	private static PostDataModel instance;

	private String classified_id;
	private String title;
	private String description;
	private String advertiser_type;
	private String city_id;
	private String city_name;
	private String locality_id;
	private String locality_name;
	private String category;
	private String categoryID;
	private String subCategory;
	private String subCategoryID;
	private String template_type;
	private String templateId;
	private String templateName;
	private String templateDescription;
	private String type;
	private String uid;
	private String conversionId;
	private String conversionLabel;
	/**
	 * Null until setSelectors is called, so getSelectors().put on a fresh model throws a
	 * NullPointerException.
	 */
	private HashMap<String, Attributes> selectors;
	/**
	 * Null until setImage is called; nothing here builds an empty list for it.
	 */
	private ArrayList<Image> image;
	/**
	 * Null until setDeleteimage is called, the same as image.
	 */
	private ArrayList<DeleteImage> deleteimage;
	private User user;

	/** The shared model, created on first use and after setInstance(null). */
	public static synchronized PostDataModel getInstance() {
		// The null check and the creation run under the lock, so two threads that ask at once
		// still share one model.
		if (instance == null) {
			instance = new PostDataModel();
		}
		return instance;
	}

	/**
	 * Passing null makes the next getInstance build an empty model. A screen that kept the old
	 * reference goes on writing to that object, not to the new one.
	 */
	public static synchronized void setInstance(PostDataModel model) {
		instance = model;
	}

	/** A photo of the ad: the name the server stored it under, its URL and the cover flag. */
	public class Image {
		private String name;
		private String url;
		/**
		 * An int flag here, while the edit detail service gives its photos' IsCover as a string.
		 */
		private int is_cover;
		/**
		 * This class has no setter for it, so code here never changes it from false.
		 */
		private boolean deleted;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getIs_cover() {
			return is_cover;
		}

		public void setIs_cover(int is_cover) {
			this.is_cover = is_cover;
		}

		public boolean isDeleted() {
			return deleted;
		}
	}

	/** A stored photo of an edited ad to delete on submit, by its server id. */
	public class DeleteImage {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/** The advertiser's contact details. */
	public class User {
		private String name;
		private String email;
		private String mobile;
		private String address;
		private String city_id;
		private String city_name;
		private String locality_id;
		private String locality_name;
		/**
		 * contact_channel, title and designation have setters but no getters in this class.
		 */
		private String contact_channel;
		private String title;
		private String designation;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCity_id() {
			return city_id;
		}

		public void setCity_id(String city_id) {
			this.city_id = city_id;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		public String getLocality_id() {
			return locality_id;
		}

		public void setLocality_id(String locality_id) {
			this.locality_id = locality_id;
		}

		public String getLocality_name() {
			return locality_name;
		}

		public void setLocality_name(String locality_name) {
			this.locality_name = locality_name;
		}

		public void setContact_channel(String contact_channel) {
			this.contact_channel = contact_channel;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDesignation(String designation) {
			this.designation = designation;
		}
	}

	public String getClassified_id() {
		return classified_id;
	}

	public void setClassified_id(String classified_id) {
		this.classified_id = classified_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdvertiser_type() {
		return advertiser_type;
	}

	public void setAdvertiser_type(String advertiser_type) {
		this.advertiser_type = advertiser_type;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getLocality_id() {
		return locality_id;
	}

	public void setLocality_id(String locality_id) {
		this.locality_id = locality_id;
	}

	public String getLocality_name() {
		return locality_name;
	}

	public void setLocality_name(String locality_name) {
		this.locality_name = locality_name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * There is no getter for categoryID here, unlike category.
	 */
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getSubCategoryID() {
		return subCategoryID;
	}

	public void setSubCategoryID(String subCategoryID) {
		this.subCategoryID = subCategoryID;
	}

	public String getTemplate_type() {
		return template_type;
	}

	/**
	 * Stored as given. The template's id, name and description have setters only.
	 */
	public void setTemplate_type(String template_type) {
		this.template_type = template_type;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setTemplateDescription(String templateDescription) {
		this.templateDescription = templateDescription;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * uid, conversionId and conversionLabel have setters only in this class.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setConversionId(String conversionId) {
		this.conversionId = conversionId;
	}

	public void setConversionLabel(String conversionLabel) {
		this.conversionLabel = conversionLabel;
	}

	/**
	 * Returns the map itself, not a copy, so a caller's put changes the shared model directly.
	 */
	public HashMap<String, Attributes> getSelectors() {
		return selectors;
	}

	public void setSelectors(HashMap<String, Attributes> selectors) {
		this.selectors = selectors;
	}

	/**
	 * Returns the live list, so adding to it changes the shared model.
	 */
	public ArrayList<Image> getImage() {
		return image;
	}

	public void setImage(ArrayList<Image> image) {
		this.image = image;
	}

	/**
	 * Returns the live list, the same as getImage.
	 */
	public ArrayList<DeleteImage> getDeleteimage() {
		return deleteimage;
	}

	public void setDeleteimage(ArrayList<DeleteImage> deleteimage) {
		this.deleteimage = deleteimage;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Holds the User as given; a null here makes getUser return null.
	 */
	public void setUser(User user) {
		this.user = user;
	}
}
