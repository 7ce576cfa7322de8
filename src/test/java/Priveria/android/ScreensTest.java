/*
 * Robolectric tests of the start screen, Help, the chart, the book and the Back key. Each test
 * starts the app, opens a screen from the start screen through AppCase.open, and checks the text
 * and views it shows. The chart test works out its touch points from the measured size of the
 * chart view.
 */
package Priveria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, Help, Chart, Book and Back. */
public class ScreensTest extends AppCase {

	@Test
	public void startShowsTheButtonsAndTellsWhetherTheHistoryCanBeKept() throws Exception {
		start(true);
		for (int id : new int[] { R.id.info_button, R.id.table_button, R.id.book_button, R.id.oracle_button,
				R.id.note_button, R.id.history_button })
			assertTrue(main.findViewById(id).isShown());
		assertEquals(str(R.string.intro_message), ShadowToast.getTextOfLatestToast());

		// Without storage an alert replaces the toast, and the history button only warns, starting
		// no screen.
		start(false);
		assertEquals(str(R.string.no_sdcard_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		main.findViewById(R.id.history_button).performClick();
		assertEquals(str(R.string.no_history_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void helpShowsTheNineSectionsWithTheirTexts() throws Exception {
		start(true);
		Activity help = open(R.id.info_button, PriveriaInfo.class).get();
		String text = texts(help);
		assertTrue(text.startsWith(str(R.string.app_name)));
		// Assumes the string ids from i_introduction to i_author are adjacent.
		for (int id = R.string.i_introduction; id <= R.string.i_author; id++) assertTrue(text.contains(str(id)));
		assertTrue(text.contains(String.join("\n", arr(R.array.i_note_text))));
		assertEquals(6, views(help.getWindow().getDecorView()).stream().filter(v -> v instanceof ImageView).count());
	}

	@Test
	public void chartOpensTheTouchedHexagramOnly() throws Exception {
		start(true);
		Activity chart = open(R.id.table_button, PriveriaTable.class).get();
		View table = chart.findViewById(R.id.table_view);
		// The image is scaled to the view's height, keeps its ratio, is centered, and is split
		// into a 10 by 10 grid. For example, a view 1000 wide with an image 600 wide gives left
		// 200 and columns 60 wide.
		int h = table.getMeasuredHeight(), imageWidth = h * PriveriaTable.imageWidth / PriveriaTable.imageHeight;
		int left = (table.getMeasuredWidth() - imageWidth) / 2, column = imageWidth / 10, row = h / 10;
		// beside the symbols: the row of the column heads
		touch(table, left + column * 5 + column / 2, row / 2);
		// A touch on the head row opens nothing and keeps the chart shown.
		assertFalse(texts(chart).contains(title(Page.hexNrs[0])));
		assertTrue(table.isShown());
		// the symbol in column 2, row 5
		touch(table, left + column * 4 + column / 2, row * 7 + row / 2);
		// Grid column 4 and row 7 are symbol column 2 and row 5, as the symbols start two cells
		// in; rows hold 8 symbols, so the index is 5 * 8 + 2 = 42.
		int hexNr = Page.hexNrs[5 * 8 + 2];
		String text = texts(chart);
		assertTrue(text.contains(title(hexNr)));
		assertTrue(text.contains(arr(R.array.h01 + hexNr - 1)[6]));
		assertEquals(6, shownLines(chart).size());
	}

	private static void touch(View v, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down, then up 10 ms later, makes a tap; idling runs what it posts.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookOpensAtTheFirstHexagramAndShowsTheChosenOne() throws Exception {
		start(true);
		Activity book = open(R.id.book_button, PriveriaBook.class).get();
		assertTrue(texts(book).contains(title(1) + "\n"));
		assertTrue(texts(book).contains(arr(R.array.h01)[0]));
		// Row 63 is hexagram 64; idling lets the selection reach the listener.
		first(book, Spinner.class).setSelection(63);
		shadowOf(Looper.getMainLooper()).idle();
		String text = texts(book);
		assertFalse(text.contains(arr(R.array.h01)[0]));
		for (String s : arr(R.array.h64)) assertTrue(text.contains(s));
		assertTrue(text.contains(title(64)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void backClosesEachScreen() throws Exception {
		start(true);
		// Saves one reading so the history has a row 0 to pick.
		throwReading("", 7, 8, 7, 8, 7, 8);
		Object[][] screens = { { R.id.info_button, PriveriaInfo.class }, { R.id.table_button, PriveriaTable.class },
				{ R.id.book_button, PriveriaBook.class }, { R.id.oracle_button, PriveriaOracle.class },
				{ R.id.note_button, PriveriaThrow.class } };
		for (Object[] s : screens) back(open((Integer) s[0], (Class<Activity>) s[1]).get());
		Activity history = open(R.id.history_button, PriveriaHistory.class).get();
		pick(history, 0, DialogInterface.BUTTON_POSITIVE);
		back(next(history, ShowReading.class).get());
		back(history);
		back(main);
	}

	private static void back(Activity a) {
		// Each screen must finish on Back, which isFinishing shows.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
