/*
 * Runs one HTTP request per instance. doInBackground encodes _params, sends them, and turns the
 * answer into a JSONObject, the literal "" or a FailStatus. onPostExecute then routes a FailStatus
 * to onFailure and anything else to onSuccess. Set _handler and the other fields before execute(),
 * and create a new instance per request, because an AsyncTask runs only once.
 */
package com.evtadex.fieldclimate.helper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends _params to the given URI in the background (GET: as the query string, otherwise as a form
 * body) and hands the answer to _handler on the UI thread.
 */
public class RESTClient extends AsyncTask<URI, Void, Object> {

	public Context _context;
	public String _methodType = "GET";
	public List<NameValuePair> _params;
	public RESTClientResponseHandler _handler;

	@Override
	protected Object doInBackground(URI... uris) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			if (_params != null) {
				for (NameValuePair pair : _params) {
					// Joins the encoded pairs with &: ("a", "x y") and ("b", "1") give a=x+y&b=1.
					if (query.length() > 0)
						query.append('&');
					query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			boolean isGet = "GET".equals(_methodType);
			// Only the first URI is used, and GET appends ? even when there are no params.
			URL url = isGet ? new URL(uris[0] + "?" + query) : uris[0].toURL();
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(_methodType);
			if (!isGet) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status outside 200 to 299 fails here without reading the body.
			if (status < 200 || status > 299)
				return RESTClientResponseHandler.FailStatus.HTTP_ERROR;

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				body.append(line).append('\n');
			reader.close();

			String text = body.toString().trim();
			// A blank body becomes ""; anything else must parse as a JSON object, so an array or
			// an HTML page gives INVALID_RESPONSE.
			return text.length() == 0 ? "" : new JSONObject(text);
		} catch (JSONException e) {
			return RESTClientResponseHandler.FailStatus.INVALID_RESPONSE;
		} catch (IOException e) {
			// Malformed URLs and refused connections also land here, since both are IOExceptions.
			return RESTClientResponseHandler.FailStatus.CONNECTION_FAILED;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof RESTClientResponseHandler.FailStatus)
			_handler.onFailure((RESTClientResponseHandler.FailStatus) result);
		else
			_handler.onSuccess(result);
	}
}
