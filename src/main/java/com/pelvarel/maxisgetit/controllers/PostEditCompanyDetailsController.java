package com.pelvarel.maxisgetit.controllers;

import com.pelvarel.framework.ui.IActionController;

/**
 * Saves part of a company's listing (event 153): its images {"CImg":[names]}, its logo
 * {"logo":{"image":base64}} or its video {"Video":[{"VideoId","VideoCatId","VideoUrl"}]}, each
 * with "Company":{"Cid","Uid"}. These go to the same company-edit service, with the same reply,
 * as the other company edits, so it is EditCompanyController under this name: the screen gets a
 * Message whose obj is the server's message (arg1 0 on success, 1 on failure).
 */
public class PostEditCompanyDetailsController extends EditCompanyController {

	public PostEditCompanyDetailsController(IActionController screen, int eventType) {
		super(screen, eventType);
	}
}
