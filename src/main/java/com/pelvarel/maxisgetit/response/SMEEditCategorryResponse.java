package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

/**
 * The saved fields of a business user's deal, fetched to edit it: Results, then Info. Dates come
 * as year-month-day, e.g. "2015-3-7".
 */
public class SMEEditCategorryResponse implements IModel {

	private SMEEditResult Results;

	public SMEEditResult getResults() {
		return Results;
	}

	public static class SMEEditResult extends MaxisResponse {

		private SMEDeal Info;

		public SMEDeal getInfo() {
			return Info;
		}
	}

	public static class SMEDeal {

		private String Title;
		private String Description;
		private String Term_Condition;
		private String Start_Date;
		private String End_Date;

		public String getTitle() {
			return Title;
		}

		public String getDescription() {
			return Description;
		}

		public String getTerm_Condition() {
			return Term_Condition;
		}

		public String getStart_Date() {
			return Start_Date;
		}

		public String getEnd_Date() {
			return End_Date;
		}
	}
}
