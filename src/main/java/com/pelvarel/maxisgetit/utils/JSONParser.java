package com.pelvarel.maxisgetit.utils;

/**
 * Reads a JSON text into a model class.
 */
public interface JSONParser {

	public <T> T mapFromJSON(String json, Class<T> type) throws Exception;
}
