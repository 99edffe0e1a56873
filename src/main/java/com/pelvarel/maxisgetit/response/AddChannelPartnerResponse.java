package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

/**
 * Reply to a channel-partner enquiry: {"Error_Code":0,"Error_Message":"..."}; the message is
 * shown for success and failure alike.
 */
public class AddChannelPartnerResponse extends MaxisResponse implements IModel {

	public String getError_Message() {
		return Error_Message;
	}
}
