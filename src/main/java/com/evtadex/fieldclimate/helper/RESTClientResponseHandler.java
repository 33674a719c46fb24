/*
 * Exactly one of the two methods runs per executed request.
 */
package com.evtadex.fieldclimate.helper;

/**
 * Receives the outcome of a RESTClient request on the UI thread.
 */
public abstract class RESTClientResponseHandler {

	/**
	 * Why a request gave no usable answer.
	 */
	public enum FailStatus {
		/**
		 * CONNECTION_FAILED comes from any IOException, HTTP_ERROR from a non-2xx status, and
		 * INVALID_RESPONSE from a body that is not a JSON object.
		 */
		CONNECTION_FAILED, HTTP_ERROR, INVALID_RESPONSE
	}

	/**
	 * responseData is the answer's JSONObject, or "" for an empty answer.
	 */
	public abstract void onSuccess(Object responseData);

	public abstract void onFailure(FailStatus error);
}
