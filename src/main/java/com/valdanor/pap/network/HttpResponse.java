/*
 * Carries the status code, status message and body text that HttpCallImpl fills in after a
 * request.
 */
package com.valdanor.pap.network;

/**
 * One HTTP response: status, message and body.
 */
public class HttpResponse {

	private int status;
	private String result;
	private String message;


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Example output: Response{status=200, result='ok', message='OK'}.
		return "Response{" +
			"status=" + status +
			", result='" + result + '\'' +
			", message='" + message + '\'' +
			'}';
	}
}
