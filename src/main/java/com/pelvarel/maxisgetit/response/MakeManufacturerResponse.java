/*
 * Wraps one MakeManufacturerResult for Java serialization. The fixed serialVersionUID keeps saved
 * forms readable while the class stays compatible.
 */
package com.pelvarel.maxisgetit.response;

import java.io.Serializable;

public class MakeManufacturerResponse implements Serializable {

	private static final long serialVersionUID = -8286731982938006503L;

	private MakeManufacturerResult Results;

	public MakeManufacturerResult getResult() {
		return Results;
	}

	public void setResult(MakeManufacturerResult Results) {
		this.Results = Results;
	}

}
