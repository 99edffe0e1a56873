/*
 * Plain holder of one request, which a controller fills and HttpClientConnection reads: URL,
 * method, header name and value arrays, an optional HttpEntity body and a timeout, plus the
 * controller that receives the reply. It checks none of these; the connection code handles null
 * headers and header arrays of different lengths.
 */
package com.pelvarel.framework.network;

import com.pelvarel.framework.controller.BaseServiceController;

import org.apache.http.HttpEntity;

/**
 * One HTTP request of a controller: method, URL, headers, body and timeout.
 */
public class ServiceRequest {

	/**
	 * HttpClientConnection tests only for POST; any other value is sent as GET.
	 */
	public static final int GET = 0;
	public static final int POST = 1;

	private Object requestData;
	/**
	 * Must be set before the request is queued, because the reply is delivered through its
	 * responseService.
	 */
	private BaseServiceController serviceController;
	private int dataType;
	private byte priority;
	private String[] headerNames;
	private String[] headerValues;
	private HttpEntity postData;
	private String url;
	private int httpMethod = GET;
	/**
	 * In milliseconds and used for both the connect and the read timeout; 60000 is one minute.
	 */
	private int requestTimeOut = 60000;

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public BaseServiceController getServiceController() {
		return serviceController;
	}

	public void setServiceController(BaseServiceController serviceController) {
		this.serviceController = serviceController;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	/**
	 * Both arrays are stored as given, without copying; a value pairs with the name at the same
	 * index.
	 */
	public void setHttpHeaders(String[] names, String[] values) {
		this.headerNames = names;
		this.headerValues = values;
	}

	public String[] getHeaderNames() {
		return headerNames;
	}

	public String[] getHeaderValues() {
		return headerValues;
	}

	public HttpEntity getPostData() {
		return postData;
	}

	/**
	 * Written as the POST body; its content type, if set, becomes the Content-Type header.
	 */
	public void setPostData(HttpEntity postData) {
		this.postData = postData;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(int httpMethod) {
		this.httpMethod = httpMethod;
	}

	public int getRequestTimeOut() {
		return requestTimeOut;
	}

	public void setRequestTimeOut(int requestTimeOut) {
		this.requestTimeOut = requestTimeOut;
	}
}
