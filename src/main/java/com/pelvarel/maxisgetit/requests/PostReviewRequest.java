/*
 * A plain holder of one rating. It names the listing by id, category and type, and the reviewer by
 * user id, social sign-in fields or name and e-mail. It has no constructor logic, so every field
 * starts null until its setter is called. Nothing here checks that any one group of fields is
 * filled, so that is left to the caller.
 */
package com.pelvarel.maxisgetit.requests;

/**
 * A rating (and review text) of a listing by a user or a guest.
 */
public class PostReviewRequest {

	private String id;
	private String catId;
	private String type;
	/**
	 * The rating is kept as text with no range or number check here, so the caller decides its
	 * form.
	 */
	private String rating;
	private String review;
	/**
	 * These four fields identify a signed-in reviewer. None of them is required by this class, and
	 * unset ones stay null.
	 */
	private String userId;
	private String providerUID;
	private String socialUID;
	private String provider;
	/**
	 * Name and e-mail are set independently of the ids above, and nothing here links the two
	 * groups.
	 */
	private String userName;
	private String userEmail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProviderUID() {
		return providerUID;
	}

	public void setProviderUID(String providerUID) {
		this.providerUID = providerUID;
	}

	public String getSocialUID() {
		return socialUID;
	}

	public void setSocialUID(String socialUID) {
		this.socialUID = socialUID;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
