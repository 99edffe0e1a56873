/*
 * Builds a two-level category tree from a map of header names to child names, kept in static lists
 * shared by every instance. The map constructor copies headers, child lists and selection types
 * into those lists. getCategories then turns each header into a Category whose children and group
 * key come from the same index. Creating another map-based instance replaces this data for all
 * callers.
 */
package com.pelvarel.maxisgetit.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Category {

	public String name;
	public String keyName;
	public int selectionType;
	private HashMap<String, ArrayList<String>> valueData;
	private HashMap<String, Integer> selectionData;	
	public ArrayList<Category> children = new ArrayList<Category>();
	public ArrayList<String> selection = new ArrayList<String>();
	/**
	 * Holds one Category for each call to the private getSelectionType, carrying only the
	 * selection type.
	 */
	public ArrayList<Category> getSelectionType = new ArrayList<Category>();	
	static ArrayList<Category> categories = new ArrayList<Category>();
	private static ArrayList<String> headerItemArray;
	private static ArrayList<ArrayList<String>> childItemArray;
	static ArrayList<Integer> selectionTypeArray;
	/**
	 * Group keys are matched to headers by position, so this must hold at least as many entries as
	 * there are headers.
	 */
	static ArrayList<String> mgroupKey;

	public Category() {

		

	}

	public ArrayList<String> getMgroupKey() {
		return mgroupKey;
	}

	public void setMgroupKey(ArrayList<String> mgroupKey) {
		Category.mgroupKey = mgroupKey;
	}
	
	public Category(HashMap<String, ArrayList<String>> valueList, HashMap<String, Integer> selectionList, ArrayList<String> mgroupKey) {
		this();
		
		valueData = valueList;
		selectionData = selectionList;
		Category.mgroupKey = mgroupKey;
		
		headerItemArray = new ArrayList<String>();
		childItemArray = new ArrayList<ArrayList<String>>();
		selectionTypeArray = new ArrayList<Integer>();
		headerItemArray.clear();
		childItemArray.clear();
		selectionTypeArray.clear();
		
		// Header i and child list i come from the same map entry, so they stay paired in the map's
		// iteration order.
		for (Iterator<Map.Entry<String, ArrayList<String>>> it = valueData.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<String, ArrayList<String>> entry = it.next();
			headerItemArray.add(entry.getKey());
			childItemArray.add(entry.getValue());
		}
		
		// Selection types come from a separate map and are matched to headers by position, in that
		// map's own iteration order.
		for (Iterator<Map.Entry<String, Integer>> it = selectionData.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Integer> entry = it.next();
			selectionTypeArray.add(entry.getValue());
		}
	}

	public Category(String name, String keyName) {
		this();
		this.name = name;
		this.keyName = keyName;
	}

	public Category(int selectionType) {
		
		this();
		
		this.selectionType = selectionType;
	}

	@Override
	public String toString() {
		return this.name;
	}
	
	public int getSelectionType(int position) {
		return selectionTypeArray.get(position);
	}

	private void getChildren(ArrayList<String> childItemArray, String groupKey) {
		for (int i = 0; i < childItemArray.size(); i++) {
			Category cat = new Category(childItemArray.get(i), groupKey);
			children.add(cat);
		}
	}
	
	private void getSelectionType(Integer getSelectedCategory) {
		Category cat = new Category(getSelectedCategory.intValue());
		getSelectionType.add(cat);
	}

	/**
	 * Must run after the map constructor, or the static header list is null. It clears and refills
	 * the one shared list, so a list returned earlier changes too.
	 */
	public static ArrayList<Category> getCategories() {
		categories.clear();
		for (int i = 0; i < headerItemArray.size(); i++) {
			Category cat = new Category(headerItemArray.get(i), mgroupKey.get(i));			
			cat.getChildren(childItemArray.get(i), mgroupKey.get(i));
			cat.getSelectionType(selectionTypeArray.get(i));
			cat.setMgroupKey(mgroupKey);
			categories.add(cat);
		}
		return categories;
	}

	/**
	 * Rebuilds every category and returns the first whose name matches, or null if none does.
	 */
	public static Category get(String name, int selectionType) {
		Category result = null;
		ArrayList<Category> collection = getCategories();
		for (Category cat : collection) {
			if (cat.name.equals(name)) {
				result = cat;
				break;
			}
		}
		return result;
	}
}
