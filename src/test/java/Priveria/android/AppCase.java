/*
 * Base class for the Robolectric tests. It starts the launcher activity with external storage
 * mounted or removed, follows each startActivity into the next screen, and finds views by walking
 * a window's view tree depth-first. IO answers from its own thread through a Handler on the main
 * looper. So waitFor sleeps and idles the main looper until a condition holds, and waitForIO uses
 * that to wait for the progress dialog to close.
 */
package Priveria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as Android does and drives its screens; the helpers of the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	Priveria_2 main;

	/**
	 * Polls at most 500 times at 10 ms, about 5 seconds. Idling the main looper each round
	 * delivers the messages IO has sent, and the final assert fails the test if the condition
	 * never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for IO's reply: each handler closes the progress dialog shown before IO.handle. */
	static void waitForIO() throws InterruptedException {
		Dialog progress = null;
		// The last ProgressDialog in the shown list is the one IO's reply closes; one must have
		// been shown before this call.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = d;
		// progress is reassigned in the loop, so this unchanged copy is what the lambda can
		// capture.
		Dialog shown = progress;
		waitFor(() -> !shown.isShowing());
	}

	void start(boolean mounted) throws InterruptedException {
		// Set before the activity is built, since the history read at start checks the storage
		// state.
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		main = Robolectric.buildActivity(Priveria_2.class).setup().get();
		waitFor(() -> main.findViewById(R.id.main_button) != null);
	}

	/** Starts the screen that from's last startActivity asks for, as Android would. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// Building with the captured intent hands its extras to onCreate as on a device.
		return Robolectric.buildActivity(c, intent).setup();
	}

	<T extends Activity> ActivityController<T> open(int button, Class<T> c) {
		main.findViewById(button).performClick();
		return next(main, c);
	}

	/** Own throw: the question typed, the lines pressed, the reading saved. */
	Activity throwReading(String question, int... lines) throws InterruptedException {
		Activity page = open(R.id.note_button, PriveriaThrow.class).get();
		first(page, EditText.class).setText(question);
		// Each line button is labeled with its value, 6 to 9; the sixth press leads to the save
		// that waitForIO waits on.
		for (int line : lines) button(page, "" + line).performClick();
		waitForIO();
		return page;
	}

	/** Touches row position of the history list and presses the button which of its dialog. */
	static void pick(Activity history, int position, int which) {
		ListView list = ((ListActivity) history).getListView();
		list.performItemClick(null, position, position);
		// The row click opens an alert dialog, the latest one shown; idling runs what its button
		// posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String str(int id) {
		return Priveria_2.context.getString(id);
	}

	static String[] arr(int id) {
		return Priveria_2.context.getResources().getStringArray(id);
	}

	static String title(int hexNr) {
		return arr(R.array.t)[hexNr - 1];
	}

	/** All the text on the screen, one TextView a line. */
	static String texts(Activity a) {
		StringBuilder s = new StringBuilder();
		// Buttons extend TextView, so their labels appear too.
		for (View v : views(a.getWindow().getDecorView()))
			if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
		return s.toString();
	}

	/** The line values that the page shows, top line first. */
	static List<Integer> shownLines(Activity a) {
		List<Integer> lines = new ArrayList<Integer>();
		for (View v : views(a.getWindow().getDecorView())) {
			Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
			int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			// Maps the drawables line6 to line9 to the values 6 to 9 by offset, e.g. line8 gives
			// 8; this needs those four ids adjacent and in that order.
			if (id >= R.drawable.line6 && id <= R.drawable.line9) lines.add(id - R.drawable.line6 + 6);
		}
		return lines;
	}

	static Button button(Activity a, String text) {
		for (View v : views(a.getWindow().getDecorView()))
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		throw new AssertionError("no button " + text);
	}

	static <V extends View> V first(Activity a, Class<V> c) {
		for (View v : views(a.getWindow().getDecorView()))
			if (c.isInstance(v)) return c.cast(v);
		throw new AssertionError("no " + c.getSimpleName());
	}

	/**
	 * Lists each parent before its children, so views come in layout order.
	 */
	static List<View> views(View v) {
		List<View> all = new ArrayList<View>();
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
		return all;
	}
}
