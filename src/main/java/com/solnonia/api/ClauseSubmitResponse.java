/*
 * Copies the title and message that ApiResponse.parse reads into errorTitle and errorMessage;
 * nothing from data is read.
 */
package com.solnonia.api;

import api.ApiResponse;

/**
 * The reply to order/clause (6056): only the envelope's code and message.
 */
public class ClauseSubmitResponse extends ApiResponse {
	public String errorTitle = "";
	public String errorMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		errorTitle = title;
		errorMessage = message;
	}
}
