/*
 * Serializable wrapper around one SafetyTipsResult. The fixed serialVersionUID stops Java
 * serialization from computing its own, so minor class changes do not break reading older
 * serialized forms.
 */
package com.pelvarel.maxisgetit.response;

import java.io.Serializable;

public class SafetyTipsResponse implements Serializable {

	private static final long serialVersionUID = -7618808231454638613L;
	SafetyTipsResult Results;

	public SafetyTipsResult getResults() {
		return Results;
	}

	public void setResults(SafetyTipsResult Results) {
		this.Results = Results;
	}

}
