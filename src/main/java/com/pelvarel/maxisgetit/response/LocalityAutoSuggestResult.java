/*
 * Holds the suggested localities as a list of the inner Locality type, each a name with a
 * selection flag, beside the inherited error fields.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class LocalityAutoSuggestResult extends MaxisResponse implements IModel {

	private List<Locality> Locality = new ArrayList<Locality>();

	public LocalityAutoSuggestResult() {
	}

	/**
	 * Reads and writes the inherited int Error_Code directly.
	 */
	public int getError_Code() {
		return Error_Code;
	}

	public void setError_Code(int error_Code) {
		Error_Code = error_Code;
	}

	public List<Locality> getLocality() {
		return Locality;
	}

	public void setLocality(List<Locality> locality) {
		Locality = locality;
	}

	/**
	 * A non-static inner class, so each Locality needs an enclosing result instance to be created.
	 * Its isSeleceted flag starts false.
	 */
	public class Locality {
		String Name;
		boolean isSeleceted;

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public boolean isSeleceted() {
			return isSeleceted;
		}

		public void setSeleceted(boolean isSeleceted) {
			this.isSeleceted = isSeleceted;
		}
	}
}
