/*
 * getJSONFromUrl opens the connection, writes the entity, reads the whole reply and parses it, all
 * in one blocking call. On Android this means it must run off the main thread.
 */
package siar.powerhouse.mas.library;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Posts a request body to a URL and reads the reply as one JSON object.
 */
public class JSONParser {

	/**
	 * Returns null when the request fails or the reply is not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url, StringEntity entity) {
		JSONObject jObj = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// If the entity has a content type, it becomes the request header.
			if (entity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			OutputStream os = conn.getOutputStream();
			entity.writeTo(os);
			os.close();

			// Error statuses make getInputStream throw, so they also end in null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are normalised to \n, which does not affect the JSON parse.
				sb.append(line + "\n");
			}
			reader.close();
			// A reply that is a JSON array or plain text throws here, and the method returns null.
			jObj = new JSONObject(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the connection is released whether the call succeeds or
			// fails.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jObj;
	}
}
