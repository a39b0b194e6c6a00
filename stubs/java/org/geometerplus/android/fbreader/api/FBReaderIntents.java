// Stand-in for the EPUB reader's API class (FBReader); only the member the app sets.
package org.geometerplus.android.fbreader.api;

public class FBReaderIntents {
	public static String DEFAULT_PACKAGE;
}
