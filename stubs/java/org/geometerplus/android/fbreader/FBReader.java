// Stand-in for the EPUB reader's activity class (FBReader); only the members the app calls:
// set() names the book, openBookActivity() opens the plain reader stand-in screen on it.
package org.geometerplus.android.fbreader;

import android.app.Activity;

import stubs.reader.ReaderActivity;

public class FBReader {
	private static String path;

	public static void set(String bookPath) {
		path = bookPath;
	}

	public static void openBookActivity(Activity activity, Object book, Object bookmark) {
		ReaderActivity.open(activity, path);
	}
}
