/*
 * Makes sure the bundled region database exists as a file, then opens it. The constructor sets the
 * static dbDir from the app's database path. open copies the asset only when the file is missing,
 * so later starts reuse the copy. close releases the handle, after which open can be called again.
 */
package com.renvino.supplier.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The region database (provinces, cities, districts): copied from the app's assets into
 * dbDir on the first start, then opened by the screens that pick a region.
 */
public class LocationDatabase {

	private static final String NAME = "location";

	public static String dbDir = null;

	private final Context context;

	private SQLiteDatabase database;

	public LocationDatabase(Context context) {
		this.context = context;
		// Static, and overwritten by every new instance; open depends on it having been set.
		dbDir = context.getDatabasePath(NAME).getParent();
	}

	public SQLiteDatabase open() {
		File file = new File(dbDir, NAME);
		if (!file.exists()) {
			copyFromAssets(file);
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		return database;
	}

	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	private void copyFromAssets(File file) {
		file.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(NAME);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read reports no more bytes.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
