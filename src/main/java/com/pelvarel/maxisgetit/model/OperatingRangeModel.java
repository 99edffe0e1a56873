/*
 * Groups OperatingRange entries by string key in a LinkedHashMap, which keeps the keys in
 * insertion order when iterated.
 */
package com.pelvarel.maxisgetit.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class OperatingRangeModel implements Serializable{
	
	private static final long	serialVersionUID	= 7654596425961235118L;

	/**
	 * The field is public as well as exposed through accessors, and it is null until assigned.
	 */
	public LinkedHashMap<String, OperatingRange> operatingRange;

	public LinkedHashMap<String, OperatingRange> getOperatingRange() {
		return operatingRange;
	}

	public void setOperatingRange(LinkedHashMap<String, OperatingRange> operatingRange) {
		this.operatingRange = operatingRange;
	} 

}
