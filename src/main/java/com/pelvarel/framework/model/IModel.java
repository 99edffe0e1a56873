package com.pelvarel.framework.model;

/**
 * Redeclaring toString only documents intent; Object already provides one.
 */
public interface IModel {
	
    /** Implementations should override toString. */
    public String toString();

} // end interface IModel
