/*
 * Wraps a single AdPostResultValue under Results as Serializable state; the value is null until
 * setResults runs.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import java.io.Serializable;

public class EditClassifiedModel implements Serializable {
	
	private static final long serialVersionUID = 7875691608747908839L;
	private AdPostResultValue Results;

	public AdPostResultValue getResults() {
		return Results;
	}

	public void setResults(AdPostResultValue Results) {
		this.Results = Results;
	}
	

}
