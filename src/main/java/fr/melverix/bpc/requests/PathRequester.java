/*
 * Fetches a walking route from the Directions service and turns it into a Path of step segments
 * plus total distance. generateUrl builds the URL. execute then runs proceedUrl and extractPath in
 * the background. Listeners hear onPathRequested before the fetch, then onPathError or onPathFound
 * depending on mError.
 */
package fr.melverix.bpc.requests;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import fr.melverix.bpc.models.PairPoint;
import fr.melverix.bpc.models.Path;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PathRequester extends AsyncTask<String, Void, Path> {

	private ArrayList<PathRequesterListener>	mListeners;
	/**
	 * This is only ever set to true, so any failure in fetching or parsing makes the request end
	 * in onPathError.
	 */
	private boolean								mError;

	public PathRequester() {
		mListeners = new ArrayList<PathRequesterListener>();
	}

	public void addListener(PathRequesterListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(PathRequesterListener listener) {
		mListeners.remove(listener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before doInBackground, so listeners are told before any network
		// work starts.
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onPathRequested();
		}
	}

	@Override
	protected Path doInBackground(String... arg0) {
		// If fetching fails, data stays empty and parsing it fails as well.
		String data = proceedUrl(arg0[0]);
		return extractPath(data);
	}

	@Override
	protected void onPostExecute(Path path) {
		if (mError) {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onPathError();
			}
		} else {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onPathFound(path);
			}
		}
	}

	private String proceedUrl(String strUrl) {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;

		try {

			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(30000);
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));
			// Lines are joined without separators, which does not affect JSON parsing.
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		} catch (Exception e) {
			mError = true;
		} finally {
			try {
				// If the connection failed before a stream opened, iStream is null. This close
				// then throws, and the catch records it in mError.
				iStream.close();
			} catch (Exception e) {
				mError = true;
			}
			urlConnection.disconnect();
		}
		return data;
	}

	public String generateUrl(Location origin, Location dest) {
		String strOrigin = "origin=" + origin.getLatitude() + ","
				+ origin.getLongitude();
		String strDest = "destination=" + dest.getLatitude() + ","
				+ dest.getLongitude();
		String sensor = "sensor=false";
		String mode = "mode=walking";
		// For origin 48.85,2.35 and destination 48.86,2.34 this gives
		// origin=48.85,2.35&destination=48.86,2.34&sensor=false&mode=walking.
		String parameters = strOrigin + "&" + strDest + "&" + sensor + "&"
				+ mode;
		String output = "json";
		// The bpc.directions.url system property can replace this base. JSON output is always
		// requested.
		return System.getProperty("bpc.directions.url", "https://maps.googleapis.com/maps/api/directions/")
				+ output + "?" + parameters;
	}

	private Path extractPath(String data) {
		ArrayList<PairPoint> points = new ArrayList<PairPoint>();
		Path path = new Path();
		try {
			JSONObject jsonObject = new JSONObject(data);

			JSONArray routes = jsonObject.getJSONArray("routes");
			// Only the first route and its first leg are read. An empty routes array throws here
			// and is reported as an error.
			JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
			int distance = legs.getJSONObject(0).getJSONObject("distance")
					.getInt("value");

			JSONArray steps = legs.getJSONObject(0).getJSONArray("steps");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject tmp = steps.getJSONObject(i);
				JSONObject start = tmp.getJSONObject("start_location");
				JSONObject end = tmp.getJSONObject("end_location");
				LatLng departure = new LatLng(start.getDouble("lat"),
						start.getDouble("lng"));
				LatLng arrival = new LatLng(end.getDouble("lat"),
						end.getDouble("lng"));
				// Each step becomes one PairPoint from its start to its end location, kept in the
				// service's order.
				PairPoint point = new PairPoint(departure, arrival);
				points.add(point);
			}
			path.setDistance(distance);
			path.setPoints(points);
		} catch (Exception e) {
			e.printStackTrace();
			mError = true;
		}
		return path;
	}

}
