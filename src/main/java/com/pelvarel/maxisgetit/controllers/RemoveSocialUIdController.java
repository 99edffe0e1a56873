package com.pelvarel.maxisgetit.controllers;

import com.pelvarel.framework.ui.IActionController;

/**
 * Tells the server that a social account no longer belongs to the signed-in user. The request
 * data is the JSONObject {"provider_uid","provider"}; the query, the reply and the Message to the
 * screen are those of AddSocialUIdController, only the endpoint differs.
 */
public class RemoveSocialUIdController extends AddSocialUIdController {

	public RemoveSocialUIdController(IActionController screen, int eventType) {
		super(screen, eventType);
	}

	@Override
	protected String endpoint() {
		return "http://webservice.directory.example/restapi/removeSocialUid.json";
	}
}
