package com.pelvarel.maxisgetit.requests;

/**
 * One page of a company's deals in one moderation status ("approved" or "unapproved"), as the
 * business user who owns the company sees them.
 */
public class DealRequest {

	private String companyid;
	private String status;
	private String userid;
	private String pageNo;
	private String totalRecords;

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(String totalRecords) {
		this.totalRecords = totalRecords;
	}
}
