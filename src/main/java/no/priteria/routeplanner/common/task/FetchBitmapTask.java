/*
 * Downloads and decodes an image from the URL string given as the first execute argument, then
 * reports success or failure to a SimpleTaskCallback on the UI thread.
 */
package no.priteria.routeplanner.common.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;

public class FetchBitmapTask extends AsyncTask<String, Void, Bitmap> {
	
	private SimpleTaskCallback<Bitmap> callback;
	
	public FetchBitmapTask(SimpleTaskCallback<Bitmap> callback) {
		this.callback = callback;
	}
	
	@Override
	public Bitmap doInBackground(String... params) {
		// Only the first parameter is read, so execute must be given at least one.
		String path = params[0];
		if (path == null) {
			return null;
		}
		try {
            URL url = new URL(path);
			return BitmapFactory.decodeStream(url.openStream());
		} catch (Exception e) {
			Log.e("FetchBitmapTask", "Could't fetch bitmap from [" + path + "]", e);
			return null;
		}
	}
	
	@Override
	public void onPostExecute(Bitmap result) {
		// A null path, any exception, and a stream BitmapFactory cannot decode (which yields null)
		// all end in onError.
		if (result != null) {
			callback.onComplete(result);
		} else {
			callback.onError();
		}
	}
	
}
