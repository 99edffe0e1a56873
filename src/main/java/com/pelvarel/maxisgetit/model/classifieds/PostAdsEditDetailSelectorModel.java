/*
 * Mirrors the JSON of the detail reply for an ad being edited. Field names match the reply's keys,
 * and there are no setters or constructors, so a reflective parser fills the fields. Data nests
 * from Results through ClassifiedData into the photo list, TemplateData with its Selector list,
 * and AdvertiserDetail. Any part the reply leaves out stays null, and its getter returns null.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;

/**
 * The classified ad being edited, as the detail service gives it for "edit_classified": the ad,
 * its photos, its template with the attributes (Selector: master and selected values)
 * and the advertiser's details.
 */
public class PostAdsEditDetailSelectorModel {

	/**
	 * Every other part of the reply is reached through this object, so a reply without it leaves
	 * all of them out of reach.
	 */
	private Result Results;

	public Result getResults() {
		return Results;
	}

	/** Results: the error fields of MaxisResponse and the ad. */
	public static class Result extends MaxisResponse {

		/**
		 * Null when the reply carries error fields but no ad.
		 */
		private ClassifiedData ClassifiedData;

		public ClassifiedData getClassifiedData() {
			return ClassifiedData;
		}
	}

	public static class ClassifiedData {

		private String Id;
		private String AdvertiserType;
		private String CityId;
		private String CityName;
		private String Description;
		/**
		 * Null, not empty, when the reply has no ImageData key.
		 */
		private ArrayList<Image> ImageData;
		private String CategoryId;
		private String CategoryName;
		private String LocalityId;
		private String LocalityName;
		/**
		 * A plain string beside TemplateData, which holds the template's id, name and attributes.
		 */
		private String TemplateType;
		private TemplateData TemplateData;
		private String Type;
		private String Uid;
		private String Title;
		private AdvertiserDetail AdvertiserDetail;

		public String getId() {
			return Id;
		}

		public String getAdvertiserType() {
			return AdvertiserType;
		}

		public String getCityId() {
			return CityId;
		}

		public String getCityName() {
			return CityName;
		}

		public String getDescription() {
			return Description;
		}

		public ArrayList<Image> getImageData() {
			return ImageData;
		}

		/** The ad's subcategory. */
		public String getCategoryId() {
			return CategoryId;
		}

		public String getCategoryName() {
			return CategoryName;
		}

		public String getLocalityId() {
			return LocalityId;
		}

		public String getLocalityName() {
			return LocalityName;
		}

		public String getTemplateType() {
			return TemplateType;
		}

		public TemplateData getTemplateData() {
			return TemplateData;
		}

		public String getType() {
			return Type;
		}

		public String getUid() {
			return Uid;
		}

		public String getTitle() {
			return Title;
		}

		public AdvertiserDetail getAdvertiserDetail() {
			return AdvertiserDetail;
		}
	}

	/** A stored photo of the ad; IsCover is "y" for the cover. */
	public static class Image {

		private String Id;
		private String ImageName;
		/**
		 * A string flag, compared as text rather than read as a number.
		 */
		private String IsCover;
		private String ImageUrl;

		public String getId() {
			return Id;
		}

		public String getImageName() {
			return ImageName;
		}

		public String getIsCover() {
			return IsCover;
		}

		public String getImageUrl() {
			return ImageUrl;
		}
	}

	public static class TemplateData {

		private String TemplateId;
		private String TemplateName;
		/**
		 * The attribute list reuses the company edit form's Selector type through the subclass
		 * below.
		 */
		private ArrayList<Selector> Selector;

		public String getTemplateId() {
			return TemplateId;
		}

		public String getTemplateName() {
			return TemplateName;
		}

		public ArrayList<Selector> getSelector() {
			return Selector;
		}
	}

	/** An attribute of the ad's template, as the company edit form's Selector gives it. */
	public static class Selector extends com.pelvarel.maxisgetit.model.editCompany.Selector {
	}

	public static class AdvertiserDetail {

		private String Address;
		private String CityId;
		private String CityName;
		/**
		 * Present here, but the User model it may be copied into has no getter for its contact
		 * channel.
		 */
		private String ContactChannel;
		private String Email;
		private String LocalityId;
		private String LocalityName;
		private String Name;
		private String Mobile;

		public String getAddress() {
			return Address;
		}

		public String getCityId() {
			return CityId;
		}

		public String getCityName() {
			return CityName;
		}

		public String getContactChannel() {
			return ContactChannel;
		}

		public String getEmail() {
			return Email;
		}

		public String getLocalityId() {
			return LocalityId;
		}

		public String getLocalityName() {
			return LocalityName;
		}

		public String getName() {
			return Name;
		}

		public String getMobile() {
			return Mobile;
		}
	}
}
