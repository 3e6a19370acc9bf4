/*
 * Runs one HttpRequest synchronously over HttpURLConnection. execute allows a single run per
 * instance, and performRequest picks the connection by URL scheme. sendRequest applies timeouts
 * and headers, writes any body, then fills an HttpResponse with the status, the message and the
 * text read by readBody. The connection is disconnected in a finally block after every attempt.
 */
package com.valdanor.pap.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.valdanor.pap.util.IoUtils;
import com.valdanor.pap.network.call.Call;

import lombok.SneakyThrows;

public class HttpCallImpl implements Call {
	private boolean executed = false;
	private final HttpRequest request;


	public HttpCallImpl(HttpRequest request) {
		this.request = request;
	}

	@SneakyThrows
	private HttpResponse performRequest() {

		try {
			URL url = new URL(request.getUrl());
			final String protocol = url.getProtocol();

			if ("http".equals(protocol)) {
				return sendRequest((HttpURLConnection) url.openConnection());
			} else if ("https".equals(protocol)) {
				return sendRequest((HttpsURLConnection) url.openConnection());
			} else throw new MalformedURLException("unknown protocol: " + protocol);
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		}
	}

	private HttpResponse sendRequest(HttpURLConnection connection) throws IOException {

		HttpResponse resultResponse = new HttpResponse();
		try {
			applyHeaders(connection);
			connection.setRequestMethod(request.getMethod());
			connection.connect();
			// Only a non-GET request with a body writes one. The method check ignores case, so
			// "GET" and "get" both skip it.
			if (!"get".equalsIgnoreCase(request.getMethod()) && request.getBody() != null) {
				final OutputStream os = connection.getOutputStream();
				os.write(request.getBody());
				os.flush();
				IoUtils.close(os);
			}
			// Reading the status completes the exchange, so it has to come after the body write.
			resultResponse.setStatus(connection.getResponseCode());
			resultResponse.setMessage(connection.getResponseMessage());
			resultResponse.setResult(readBody(connection));


		} finally {
			if (connection != null) connection.disconnect();
		}
		return resultResponse;
	}


	private void applyHeaders(URLConnection connection) {
		// Both timeouts are 10000 ms, which is ten seconds.
		connection.setReadTimeout(10000);
		connection.setConnectTimeout(10000);
		connection.setDoInput(true);
		// A connection with output turns GET into POST.
		connection.setDoOutput(!"get".equalsIgnoreCase(request.getMethod()));
		// headers
		final Map<String, String> data = request.getHeaders();
		if (data != null && !data.isEmpty()) {
			for (Map.Entry<String, String> e : data.entrySet()) {
				connection.addRequestProperty(e.getKey(), e.getValue());
			}
		}
		// This is set after the custom headers and uses setRequestProperty, so it replaces any
		// Content-Type the header map added.
		connection.setRequestProperty("Content-Type",
			request.getContentType());
	}

	/**
	 * 读取出服务器返回值
	 */
	@SneakyThrows
	private String readBody(HttpURLConnection connection) {
		InputStream is = null;
		BufferedReader reader = null;
		final StringBuilder sb = new StringBuilder();
		String temp;
		// Any status other than 200, other 2xx included, reads the error stream, which is null when
		// there is no body; line breaks are dropped, so "a\nb" comes back as "ab".
		try {
			is = connection.getResponseCode() == HttpURLConnection.HTTP_OK
				? connection.getInputStream()
				: connection.getErrorStream();
			if (is == null) return "";
			reader = new BufferedReader(new InputStreamReader(is));
			while ((temp = reader.readLine()) != null) {
				sb.append(temp);
			}
		} finally {
			IoUtils.close(is);
			IoUtils.close(reader);
		}
		return sb.toString();
	}

	@Override
	public HttpResponse execute() {
		synchronized (this) {
			// The flag is checked and set under the lock, so two concurrent callers cannot both
			// pass. The request itself runs outside the lock.
			if (executed) throw new IllegalStateException("Already Executed");
			executed = true;
		}
		return performRequest();
	}

}
