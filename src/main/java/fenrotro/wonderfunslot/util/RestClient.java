/*
 * Collects name and value pairs, then Execute sends them in one blocking POST and keeps the body
 * text. Call AddParam, then Execute, then getResponse. getResponse is null before Execute has
 * completed.
 */
package fenrotro.wonderfunslot.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Posts the added parameters, form-encoded, to its URL and keeps the response body. */
public class RestClient {

	private final String url;
	/**
	 * Keeps insertion order, so the body lists parameters as they were added; adding a name again
	 * replaces its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.put(name, value);
	}

	public void Execute() throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Taking over 15 s to connect or 30 s on a read makes Execute throw.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// For status 400 and above the error stream is read instead, so a server error's body
		// becomes the response rather than an exception from getInputStream.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// getErrorStream may return null; then the loop does not run and the response is the empty
		// string.
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		connection.disconnect();
		response = bytes.toString("UTF-8");
	}

	public String getResponse() {
		return response;
	}
}
