/*
 * STAND-IN for the phone's SMS inbox (not part of the app): a content provider for
 * content://sms/inbox holding the messages received while it lives (columns _id, address, body,
 * date; _id first). Messages arrive by insert, are listed by query and removed by delete of
 * content://sms/<id>. Tests and the start command register it under the authority "sms".
 */
package siar.powerhouse.mas.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmsInbox extends ContentProvider {

	static final String[] COLUMNS = { "_id", "address", "body", "date" };

	private final List<Object[]> messages = new ArrayList<Object[]>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		Long date = values.getAsLong("date");
		messages.add(new Object[] { id, values.getAsString("address"), values.getAsString("body"),
				date != null ? date : System.currentTimeMillis() });
		return Uri.parse("content://sms/" + id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(COLUMNS);
		// Projection, selection, arguments and sort order are ignored, unlike Android's SMS
		// provider: every message comes back with all four columns, latest insert first.
		for (int i = messages.size() - 1; i >= 0; i--)
			c.addRow(messages.get(i));
		return c;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		String id = uri.getLastPathSegment();
		int n = 0;
		for (Iterator<Object[]> it = messages.iterator(); it.hasNext();)
			if (String.valueOf(it.next()[0]).equals(id)) {
				it.remove();
				n++;
			}
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports 0 rows, unlike Android's provider.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
