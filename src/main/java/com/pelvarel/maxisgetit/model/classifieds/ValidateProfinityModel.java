/*
 * Holds one ProfinityValue under Results and, separately, a list of them. The two fields are set
 * independently, and nothing keeps them in step.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidateProfinityModel implements Serializable {
	
	private static final long		serialVersionUID	= -7436199115521023551L;
	private ProfinityValue Results;
	
    private ArrayList<ProfinityValue> profinityList;

	public ProfinityValue getResults() {
		return Results;
	}

	public void setResults(ProfinityValue Results) {
		this.Results = Results;
	}

	
	
	public ArrayList<ProfinityValue> getProfinityList() {
		return profinityList;
	}

	public void setProfinityList(ArrayList<ProfinityValue> profinityList) {
		this.profinityList = profinityList;
	}


	/**
	 * An inner class carrying an error code and message; its instances need an enclosing
	 * ValidateProfinityModel and serialize it along with themselves.
	 */
	public class ProfinityValue implements Serializable {
		
		private static final long serialVersionUID = 8130706796417718788L;
		private String Error_Code;
		private String Error_Message;
		
		public String getError_Code() {
			return Error_Code;
		}
		public void setError_Code(String error_Code) {
			Error_Code = error_Code;
		}
		public String getError_Message() {
			return Error_Message;
		}
		public void setError_Message(String error_Message) {
			Error_Message = error_Message;
		}

		
	}
}
