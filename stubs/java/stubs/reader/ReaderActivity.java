// Stand-in for the screens of the reader SDKs (SSAPI's PDZ/delivery reader, FBReader's EPUB reader):
// a plain screen that names the book's file (or the delivered book) and its size.
package stubs.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class ReaderActivity extends Activity {
	public static final String EXTRA_BOOK = "book";

	public static void open(Context context, String book) {
		context.startActivity(new Intent(context, ReaderActivity.class).putExtra(EXTRA_BOOK, book));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String book = getIntent().getStringExtra(EXTRA_BOOK);
		File file = new File(book);
		TextView text = new TextView(this);
		text.setText(file.isFile() ? book + "\n" + file.length() + " B" : book);
		setContentView(text);
	}
}
