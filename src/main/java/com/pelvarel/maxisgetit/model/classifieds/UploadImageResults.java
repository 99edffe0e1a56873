/*
 * Wraps one UploadImageResultsValue under Results as Serializable state with a fixed
 * serialVersionUID; the value is null until set.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import java.io.Serializable;

public class UploadImageResults implements Serializable {
	
	private static final long serialVersionUID = 1908053202688364915L;
	private UploadImageResultsValue  Results;

	public UploadImageResultsValue getResults() {
		return Results;
	}

	public void setResults(UploadImageResultsValue results) {
		Results = results;
	}
	
}
