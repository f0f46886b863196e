/*
 * Runs one HTTP GET or POST off the main thread and delivers the body or an error string to its
 * listeners. Callers set the method, form fields and listeners, then call execute with the URL.
 * doInBackground records any failure in mError. onPostExecute, on the main thread, then calls
 * every listener's onRequestFinished or onRequestError depending on whether mError was set.
 */
package fr.melverix.bpc.requests;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AsyncRequester extends AsyncTask<String, Void, String> {

	private ArrayList<AsyncRequesterListener>	mListeners;
	private ArrayList<NameValuePair>	mNameValuePairs;
	private boolean mIsPost;
	/**
	 * Any failure during the request sets this. Once it is non-null, onPostExecute reports an
	 * error instead of data.
	 */
	private String mError = null;

	public AsyncRequester() {
		mListeners = new ArrayList<AsyncRequesterListener>();
		mNameValuePairs = new ArrayList<NameValuePair>();
	}

	public boolean IsPost() {
		return mIsPost;
	}

	public void setIsPost(boolean mIsPost) {
		this.mIsPost = mIsPost;
	}

	// Event
	public void addListener(AsyncRequesterListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(AsyncRequesterListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * The value comes before the key. Repeated keys are all kept and sent, and pairs are used only
	 * when mIsPost is true.
	 */
	public void addValueForKey(String value, String key) {
		mNameValuePairs.add(new BasicNameValuePair(key, value));
	}

	// Async
	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String data = null;
		try {
			HttpResponse response = handleRequestType(url);
			if (response == null) {
				data = null;
			} else {
				StatusLine statusLine = response.getStatusLine();
				// Only status 200 counts as success. A 201 or 404 ends in an error whose text is
				// the code, such as "404".
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					data = out.toString();
				} else {
					// The discarded body stream is still closed so the connection is released.
					response.getEntity().getContent().close();
					mError = "" + statusLine.getStatusCode();
				}
			}
		} catch (IOException e) {
			mError = e.toString();
		}
		return data;
	}

	private HttpResponse handleRequestType(String url) {
		HttpParams httpParameters = new BasicHttpParams();
		// The connect timeout is 30000 ms but the read timeout is 5000 ms. A server that connects
		// quickly but then waits more than five seconds between data fails with an IOException.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		if (mIsPost) {
			HttpPost httpPost = new HttpPost(url);
			try {
				// Fields are URL-encoded as UTF-8, so the name "Le Bar" is sent as name=Le+Bar.
				httpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,
						"UTF-8"));
				try {
					return httpClient.execute(httpPost);
				} catch (ClientProtocolException e) {
					mError = e.toString();
				} catch (IOException e) {
					mError = e.toString();
				}
			} catch (UnsupportedEncodingException e) {
				mError = e.toString();
			}
		} else {
			try {
				return httpClient.execute(new HttpGet(url));
			} catch (ClientProtocolException e) {
				mError = e.toString();
			} catch (IOException e) {
				mError = e.toString();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String data) {
		// An error hides any data. In either case listeners are called in the order they were
		// added.
		if (mError != null) {
			onError(mError);
		} else {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onRequestFinished(data);
			}
		}
	}

	private void onError(String error) {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onRequestError(error);
		}
	}
}
