package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;

/**
 * The saved images of a business user's deal, fetched to edit it: Results, then an Image list.
 * IsCover is "y" for the cover image.
 */
public class SMEImageEditCategorryResponse implements IModel {

	private SMEImageResult Results;

	public SMEImageResult getResults() {
		return Results;
	}

	public static class SMEImageResult extends MaxisResponse {

		private ArrayList<Image> Image;

		public ArrayList<Image> getImage() {
			return Image;
		}
	}

	public static class Image {

		private String Id;
		private String ImageName;
		private String IsCover;
		private String ImageIcon;

		public String getId() {
			return Id;
		}

		public String getImageName() {
			return ImageName;
		}

		public String getIsCover() {
			return IsCover;
		}

		public String getImageIcon() {
			return ImageIcon;
		}
	}
}
