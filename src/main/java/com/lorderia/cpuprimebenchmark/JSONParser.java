/*
 * Builds one URL-encoded name=value query from the params, then either writes it as the body of a
 * POST or appends it to the URL for any other method, reads the whole reply into memory and parses
 * it as UTF-8 JSON. Each call opens its own connection, and the class holds no fields, so calls
 * share no state.
 */
package com.lorderia.cpuprimebenchmark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to a results server and reads its JSON reply. GET sends the params as the
 * query, POST as a form body. Returns null when no reply can be read or parsed.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// Pairs are joined with '&': params a=1 and b="x y" give the query a=1&b=x+y.
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}

			HttpURLConnection connection;
			// Only the exact string POST takes this branch; any other value, lowercase post
			// included, leaves HttpURLConnection's default GET.
			if (method.equals("POST")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// An empty params list leaves the URL unchanged, with no trailing '?'.
				connection = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
			}

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.write(buffer, 0, count);
			}
			in.close();
			connection.disconnect();

			return new JSONObject(reply.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
