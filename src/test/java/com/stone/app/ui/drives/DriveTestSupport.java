/*
 * Helpers shared by the drive tests. A bare BaseActivity host gives one fragment a container view.
 * Other helpers look up ListView rows by file name, and a main-looper Handler captures the first
 * reply of an asynchronous drive request. There are small UTF-8 file helpers, an upload driven
 * through a drive's upload screen, and a lookup of the local file that a viewer intent carries.
 * Several helpers end by idling the main looper or polling through AppTestSupport.await, so
 * callers can assert on the UI as soon as they return.
 */
package com.stone.app.ui.drives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.AppTestSupport;
import com.stone.app.ui.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What the drive tests share beside AppTestSupport (waits, sign-in redirect): a screen that holds one drive page, rows. */
final class DriveTestSupport {

	private DriveTestSupport() {
	}

	/** A plain screen of the app's kind that holds one page, as the drives tab holds a drive's page. */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout frame = new FrameLayout(this);
			// host() adds the page into a view with this same id, so the two values must match.
			frame.setId(0x7f7f0001);
			setContentView(frame);
		}
	}

	static Host host(Fragment page) {
		// setup() brings the activity to resumed before the fragment is added.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// commitNow attaches the page synchronously, and idle() then runs whatever the page posted
		// to the main looper.
		host.getSupportFragmentManager().beginTransaction().add(0x7f7f0001, page).commitNow();
		idle();
		return host;
	}

	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(nameOf(list.getAdapter().getItem(i)))) {
				// The view argument is null and the position doubles as the id. Only the first row
				// with a matching name is clicked.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// Reaching here means no row had that name, so the calling test fails with that name in
		// the message.
		throw new AssertionError("no row " + name);
	}

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Example: rows a.dwg and b.dxf give "a.dwg,b.dxf", and an empty list gives "". The
			// comma is added only once the builder is non-empty.
			names.append(names.length() == 0 ? "" : ",").append(nameOf(list.getAdapter().getItem(i)));
		}
		return names.toString();
	}

	private static String nameOf(Object row) {
		// A row is either a network-disk model or a local FileModel. Any other row type throws a
		// ClassCastException.
		return row instanceof com.stone.app.model.FileModel_NetworkDisk
				? ((com.stone.app.model.FileModel_NetworkDisk) row).getFileName()
				: ((com.stone.app.model.FileModel) row).getFileName();
	}

	/** The names shown by a file list's rows. */
	static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<>();
		// A null adapter yields an empty list instead of an exception, so this can be polled
		// before the list is filled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Reads the text each row's view actually shows, not the model's name. Each view is
			// built fresh, with no recycled view passed in.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewFileName)).getText().toString());
		}
		return names;
	}

	/** Starts one request of a drive's utils with a handler and returns the first answer it gets. */
	static Message reply(Consumer<Handler> request) throws Exception {
		// A one-element array lets the anonymous handler store a value that the lambda below can
		// read.
		final Message[] result = new Message[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				result[0] = Message.obtain(msg);
			}
		});
		AppTestSupport.await(() -> result[0] != null);
		return result[0];
	}

	static void write(File file, String text) throws Exception {
		// Missing parent folders are created first, so tests can write straight into new server
		// folders.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Uploads a new drawing that holds "UP" through a drive's upload screen, into the folder that screen opens in. */
	static File uploadThroughScreen(Class<? extends Activity> screen) throws Exception {
		Context app = ApplicationStone.getInstance();
		// nanoTime keeps each call's file name distinct, so repeated uploads do not overwrite one
		// another.
		File drawing = new File(app.getFilesDir(), "up" + System.nanoTime() + ".dwg");
		write(drawing, "UP");
		Intent intent = new Intent(app, screen).putExtra("file_operation_type", app.getString(R.string.upload))
				.putExtra("filePathArray", new String[] { drawing.getPath() });
		Activity upload = Robolectric.buildActivity(screen, intent).setup().get();
		// OK is pressed only once the folder list shows at least one row.
		AppTestSupport.await(() -> ((ListView) upload.findViewById(R.id.listViewNetDiskFiles)).getAdapter().getCount() > 0);
		upload.findViewById(R.id.buttonUploadOK).performClick();
		// The screen finishing, together with RESULT_OK on the next line, is what marks the upload
		// as accepted.
		AppTestSupport.await(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(upload).getResultCode());
		return drawing;
	}

	/** The local file the CAD viewer was started with. */
	static String openedPath(Intent intent) {
		assertTrue(intent.getComponent().getClassName().endsWith("CADFilesActivity"));
		// Returns the first String extra that names an existing file. The extra's key is not
		// looked at.
		for (String key : intent.getExtras().keySet()) {
			Object value = intent.getExtras().get(key);
			if (value instanceof String && new File((String) value).isFile()) {
				return (String) value;
			}
		}
		throw new AssertionError("no file in " + intent.getExtras());
	}

	static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
