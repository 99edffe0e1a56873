package com.pelvarel.maxisgetit.controllers;

import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.maxisgetit.requests.GenralRequest;

/**
 * Removes listings from the user's favourites. The body (JSONObject) names the user, the type and the
 * company_category pairs to remove; the request and the Message to the screen are those of
 * CompanyDetailAddFavController, only the endpoint differs.
 */
public class CompanyDetailRemoveFavController extends CompanyDetailAddFavController {

	/** True when the removal comes from a detail screen, false from the favourites list. */
	public boolean fromComapnyList;

	public CompanyDetailRemoveFavController(IActionController screen, int eventType) {
		super(screen, eventType);
	}

	@Override
	protected String endpoint() {
		return "http://webservice.directory.example/restapi/removeFavourite.json"
				+ new GenralRequest(mActivity).getDefaultParameterString(fromComapnyList ? "CompanyDetailScreen" : "FavouriteScreen");
	}
}
