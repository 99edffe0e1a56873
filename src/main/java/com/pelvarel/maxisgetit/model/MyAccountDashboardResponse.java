package com.pelvarel.maxisgetit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the dashboard service: {"error_code":"0","data":[{"cname","cid",
 * "catdetails":[CatDetails]}]}. Any code other than "0" is a failure; a reply that never came
 * keeps the default "1".
 */
public class MyAccountDashboardResponse {

	private String error_code = "1";
	private List<CompanyData> data;

	public String getError_code() {
		return error_code;
	}

	public List<CompanyData> getData() {
		return data;
	}

	/** One company of the owner with its listed categories. */
	public static class CompanyData {

		private String cname = "";
		private String cid = "";
		private ArrayList<CatDetails> catdetails;

		public String getCname() {
			return cname;
		}

		public String getCid() {
			return cid;
		}

		public ArrayList<CatDetails> getCatdetails() {
			return catdetails;
		}
	}
}
