package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.MaxisResponse;

import java.util.List;

/**
 * The reply of getDealsByBeaconIds.json: {"Results":{"Error_Code":0,"Error_Message":"…",
 * "title":"…","description":"…","img_url":"…","Record":[Record…]}}. The title, description and
 * picture are those of the notification that tells of the deals.
 */
public class NotificationResults {

	private Results Results;

	public Results getResults() {
		return Results;
	}

	public static class Results extends MaxisResponse {

		private String title;
		private String description;
		private String img_url;
		private List<Record> Record;

		public int getError_Code() {
			return Error_Code;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getImg_url() {
			return img_url;
		}

		public List<Record> getRecord() {
			return Record;
		}
	}
}
