/*
 * Plain getter and setter holders for a three-level nesting. SMECategoriesResponse holds a
 * CategoryResult, which holds SMECategories, which holds an ArrayList of SMECategory id and name
 * pairs.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;

import java.util.ArrayList;

public class SMECategoriesResponse implements IModel{

	private CategoryResult Results;
	
	public CategoryResult getResults() {
		return Results;
	}


	public void setResults(CategoryResult results) {
		Results = results;
	}


	/**
	 * The nested classes are inner, not static, so creating one in code needs an enclosing
	 * SMECategoriesResponse instance.
	 */
	public class CategoryResult{
		
		SMECategories Categories;

		public SMECategories getCategories() {
			return Categories;
		}


		public void setCategories(SMECategories categories) {
			Categories = categories;
		}
		
	}
	
	
	public class SMECategories{
	/**
	 * Null until setCategory is called. The getter returns the stored list itself, so changes a
	 * caller makes show up here.
	 */
	ArrayList<SMECategory> Category;
		
		public ArrayList<SMECategory> getCategory() {
			return Category;
		}


		public void setCategory(ArrayList<SMECategory> category) {
			Category = category;
		}
	}
	
	public class SMECategory {
		
		String Category_Id;
		
		String Category_Name;

		public String getCategory_Id() {
			return Category_Id;
		}

		public void setCategory_Id(String category_Id) {
			Category_Id = category_Id;
		}

		public String getCategory_Name() {
			return Category_Name;
		}

		public void setCategory_Name(String category_Name) {
			Category_Name = category_Name;
		}
	
}
}
