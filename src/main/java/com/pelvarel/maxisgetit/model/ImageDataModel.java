package com.pelvarel.maxisgetit.model;

import java.util.ArrayList;

/**
 * The images of a deal being posted or edited: those shown on the screen and the saved ones
 * queued for deletion. Image and DeleteImage are inner classes, created through an instance
 * (mImageModel.new Image()).
 */
public class ImageDataModel {

	private ArrayList<Image> image;
	private ArrayList<DeleteImage> deleteimage;

	public ArrayList<Image> getImage() {
		return image;
	}

	public void setImage(ArrayList<Image> image) {
		this.image = image;
	}

	public ArrayList<DeleteImage> getDeleteimage() {
		return deleteimage;
	}

	public void setDeleteimage(ArrayList<DeleteImage> deleteimage) {
		this.deleteimage = deleteimage;
	}

	/**
	 * An image of the deal. A saved image has the server's id; one uploaded on this screen has
	 * none until the deal is saved.
	 */
	public class Image {
		private String name;
		private int is_cover;
		private String url;
		private String id;
		private boolean deleted;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIs_cover() {
			return is_cover;
		}

		public void setIs_cover(int is_cover) {
			this.is_cover = is_cover;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public boolean isDeleted() {
			return deleted;
		}
	}

	/**
	 * A saved image, by its server id, to be deleted when the edited deal is saved.
	 */
	public class DeleteImage {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
