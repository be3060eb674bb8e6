/*
 * Fetches each picture on a static pool of three threads that all loaders share. It reads the
 * picture from a cache file named by the url's MD5 when that file exists, and otherwise downloads
 * it and writes the file. The bytes are decoded at a power-of-two reduction that keeps the longer
 * side within maxSize, and the bitmap goes back to the main thread through mainHandler. The view's
 * tag holds the url the view last asked for, and that decides whether a finished picture is still
 * wanted.
 */
package com.renvino.supplier.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvino.supplier.common.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a picture with the app's HTTP client off the main thread, keeps it in the cache
 * folder when caching is on, scales it to the screen and sets it on the view that still asks
 * for that url.
 */
public class ImageLoaderImpl implements ImageLoader {

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Context context;

	private final int maxSize;

	private File cacheDir;

	private boolean cacheEnabled = true;

	private int defaultImage = 0;

	private BaseAdapter imageSource;

	public ImageLoaderImpl(Context context, int maxSize) {
		this.context = context;
		// A size of 0 or below falls back to 1024 pixels for the longer side.
		this.maxSize = maxSize > 0 ? maxSize : 1024;
	}

	@Override
	public void displayImage(final String url, final ImageView view) {
		if (view == null) {
			return;
		}
		// The tag is set before any return, so even a call with no url makes an earlier pending
		// picture for this view stale.
		view.setTag(url);
		if (defaultImage != 0) {
			view.setImageResource(defaultImage);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A list row reused for another url has a new tag by now. For example,
						// after displayImage(a) and then displayImage(b), a's bitmap arrives,
						// fails this test and is dropped.
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	@Override
	public void loadImage(int index, ImageView view) {
		// An index outside the source, or a missing source, does nothing, and the view keeps its
		// old tag and picture.
		if (imageSource != null && index >= 0 && index < imageSource.getCount()) {
			displayImage((String) imageSource.getItem(index), view);
		}
	}

	@Override
	public void setImageSource(BaseAdapter source) {
		imageSource = source;
	}

	@Override
	public BaseAdapter getImageSource() {
		return imageSource;
	}

	@Override
	public void setCacheDir(File dir) {
		cacheDir = dir;
	}

	@Override
	public void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	@Override
	public void setDefaultImage(int resId) {
		defaultImage = resId;
	}

	private Bitmap fetch(String url) {
		File cached = cacheEnabled && cacheDir != null ? new File(cacheDir, CryptoUtils.md5(url)) : null;
		try {
			byte[] data;
			if (cached != null && cached.isFile()) {
				data = new byte[(int) cached.length()];
				RandomAccessFile file = new RandomAccessFile(cached, "r");
				file.readFully(data);
				file.close();
			} else {
				data = download(url);
				if (data == null) {
					// A failed download writes no cache file, so the next call tries the network
					// again.
					return null;
				}
				if (cached != null) {
					FileOutputStream out = new FileOutputStream(cached);
					out.write(data);
					out.close();
				}
			}
			return decode(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private byte[] download(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Halves the size until the longer side fits. For example, 3000x2000 with maxSize 1024
		// gives 3000, 1500 and then 750, so the sample is 4 and the bitmap is 750x500. Bytes that
		// can't be decoded leave outWidth at -1, so the loop stops at 1 and the final decode
		// returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
