/*
 * Holds one PushRegDetail for a push registration call and names its endpoint; the detail stays
 * null until it is set.
 */
package com.pelvarel.maxisgetit.requests;

public class

GCMRequest

{


	public static final String METHOD_PUSH_REGISTRARTION = "register.json";

	private PushRegDetail appRegistrationDtl;


	public GCMRequest()
	{

	}


	public PushRegDetail getAppRegistrationDtl()
	{
		return appRegistrationDtl;
	}

	public void setAppRegistrationDtl(PushRegDetail appRegistrationDtl)
	{
		this.appRegistrationDtl = appRegistrationDtl;
	}

}
