/*
 * Holds one page of Classified_Base records and the paging counters that came with it.
 * getPagesCount derives the page count from those counters.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.Classified_Base;

import java.util.List;

public class MyAdsResult extends MaxisResponse implements IModel {

	private List<Classified_Base> Record;

	private int Total_Records_Found = -1;
	private int Records_Per_Page = -1;
	private int Page_Number = -1;

	public MyAdsResult() {
		super();
	}

	public List<Classified_Base> getRecord() {
		return Record;
	}

	public void setRecord(List<Classified_Base> record) {
		Record = record;
	}

	public int getTotal_Records_Found() {
		return Total_Records_Found;
	}

	public void setTotal_Records_Found(int total_Records_Found) {
		Total_Records_Found = total_Records_Found;
	}

	public int getRecords_Per_Page() {
		return Records_Per_Page;
	}

	public void setRecords_Per_Page(int records_Per_Page) {
		Records_Per_Page = records_Per_Page;
	}

	public int getPage_Number() {
		return Page_Number;
	}

	public void setPage_Number(int page_Number) {
		Page_Number = page_Number;
	}

	/**
	 * Rounds Total_Records_Found / Records_Per_Page up: 45 records at 10 per page gives 4, plus 1
	 * for the remainder 5, so 5. A page size of 0 throws ArithmeticException, which is caught,
	 * leaving 0. The -1 defaults give -1 / -1 = 1 with no remainder, so 1.
	 */
	public int getPagesCount() {
		int pages = 0;
		try {
			pages = Total_Records_Found / Records_Per_Page;
			if ((Total_Records_Found % Records_Per_Page) > 0)
				pages++;
		} catch (Exception e) {
		}
		return pages;
	}
}
