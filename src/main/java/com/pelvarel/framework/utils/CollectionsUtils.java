/*
 * Static helpers that copy a list or a String-keyed Hashtable from a source into a destination,
 * and throw IllegalArgumentException if either argument is null.
 */
package com.pelvarel.framework.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CollectionsUtils {

public static <T> void copyList(List<T> source, List<T> dest) throws IllegalArgumentException {
		
		if (dest == null || source == null) {
			throw new IllegalArgumentException("destination or source can't be null");
		}
		// The destination is emptied first, so afterwards it holds exactly the source's elements,
		// in order.
		dest.clear();
		for (int i = 0; i < source.size(); i++) {
			dest.add(source.get(i));
		}
	}
	
	/**
	 * @param sourceHT String and T based Hashtable
	 * @param  destHashtable must <String,T> Hashtable
	 */
	public static <T>void copyHastable(Hashtable<String, T> sourceHT,
			Hashtable<String, T> destHashtable) {
		
		if (sourceHT == null || destHashtable == null) {
			throw new IllegalArgumentException("destination or source can't be null");
		}
		
		// Unlike copyList, this does not clear the destination: its other keys stay, and any key
		// it shares with the source takes the source's value.
		Enumeration<String> e = sourceHT.keys();
		while (e.hasMoreElements()) {
			String object_key = e.nextElement();
			destHashtable.put(object_key, sourceHT.get(object_key));
		}
	}
}
