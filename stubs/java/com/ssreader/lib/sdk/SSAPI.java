// Stand-in for the SSReader (星阅) SDK's entry class; only the members the app calls. Each opens the
// plain reader stand-in screen (stubs.reader.ReaderActivity).
package com.ssreader.lib.sdk;

import android.app.Activity;
import android.net.Uri;

import stubs.reader.ReaderActivity;

public class SSAPI {
	public static void ssOpenBook(Activity activity, Uri uri) {
		ReaderActivity.open(activity, uri.getPath());
	}

	public static void ssOpenBookDeliverView(Activity activity, String dxid, String bookKey) {
		ReaderActivity.open(activity, "dxid " + dxid);
	}
}
