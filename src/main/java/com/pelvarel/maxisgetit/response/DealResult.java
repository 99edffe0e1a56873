/*
 * Holds one page of deals and the paging figures that came with it, on top of the inherited error
 * fields.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.model.Deal;

import java.util.ArrayList;

public class DealResult extends MaxisResponse implements IModel {

	/**
	 * Stays null until setDeal is called, unlike the paging counters, which have defaults.
	 */
	private ArrayList<Deal> Deal;

	/**
	 * The three counters start at -1, so a value that was never set reads as -1 and can be told
	 * apart from a real 0.
	 */
	private int Total_Deal_Found = -1;
	private int Records_Per_Page = -1;
	private int Page_Number = -1;

	public DealResult() {
		super();
	}

	public ArrayList<Deal> getDeal() {
		return Deal;
	}

	public void setDeal(ArrayList<Deal> deal) {
		Deal = deal;
	}

	public int getTotal_Deal_Found() {
		return Total_Deal_Found;
	}

	public void setTotal_Deal_Found(int total_Deal_Found) {
		Total_Deal_Found = total_Deal_Found;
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

}
