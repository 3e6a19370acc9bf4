/*
 * Built through Builder, whose build sets every collected value on a new instance. HttpCallImpl
 * reads these fields back when it executes the request.
 */
package com.valdanor.pap.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: method, url, headers, body and content type.
 */
public class HttpRequest {
	/**
	 * HttpCallImpl compares this with "get", ignoring case, to decide whether to enable output and
	 * write the body.
	 */
	private String method;
	private Map<String, String> headers;
	private String url;
	private byte[] body;
	private String contentType;

	public static Builder builder(){return new Builder();}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public byte[] getBody() {
		return body;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setTimeout(int timeout) {
	}

	public void setAcceptedCodes(int[] acceptedCodes) {
	}


	public static class  Builder{

		private String method;
		private Map<String, String> headers;
		private String url;
		private byte[] body;
		private String contentType;
		private int timeout;
		private int[] acceptedCodes;

		/**
		 * Private, so a builder can only be obtained from HttpRequest.builder().
		 */
		private Builder() {
		}

		public Builder method(String method) {
			this.method = method;
			return this;
		}

		/**
		 * Merges into one map across calls, with later keys winning. For example, header({A=1})
		 * then header({A=2, B=3}) leaves {A=2, B=3}.
		 */
		public Builder header(Map<String, String> headers) {
			if (this.headers == null)
				this.headers = new HashMap<String, String>();

			this.headers.putAll(headers);
			return this;
		}
		public Builder url(String url){
			this.url = url;
			return this;
		}
		public Builder body(byte[] body){
			this.body = body;
			// The form-urlencoded default applies only if no content type has been set yet.
			// Calling contentType after body still replaces it.
			if (TextUtils.isEmpty(contentType))
				contentType("application/x-www-form-urlencoded");
			return this;
		}

		public Builder contentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		public HttpRequest build() {
			// The header map and the body array are passed on by reference, not copied.
			HttpRequest request = new HttpRequest();
			request.setHeaders(headers);
			request.setBody(body);
			request.setUrl(url);
			request.setMethod(method);
			request.setTimeout(timeout);
			request.setAcceptedCodes(acceptedCodes);
			request.setContentType(contentType);
			return request;
		}
	}
}
