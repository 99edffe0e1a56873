package com.pelvarel.maxisgetit.requests;

/**
 * A coupon download: the deal, the verified mobile number it is sent to, and where the deal comes
 * from ("groupon", "findit", or unset for other sources). The field names are the JSON keys of
 * the posted body; an unset field is left out.
 */
public class DownloadDealReq {

	private String phoneNo;
	private String deal_id;
	private String source;

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
