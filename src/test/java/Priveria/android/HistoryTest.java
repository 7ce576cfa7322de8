/*
 * Robolectric tests of readings and their history. Each starts the app with storage mounted,
 * drives the screens through the AppCase helpers, and checks both the shown text and the
 * history.txt that IO writes. Calling start(true) again stands for a restart, so the history is
 * read back from the file, while recreate() stands for turning the device. Expected values come
 * from IO's static fields such as historyList and date, which IO.getLineType also rewrites.
 */
package Priveria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Oracle, Own throw, the history (list, show, mail, remove) and turning the device. */
public class HistoryTest extends AppCase {

	static String historyFile() throws Exception {
		// The same folder and file name that IO.readHistory uses.
		File f = new File(Environment.getExternalStorageDirectory(), str(R.string.history_folder) + "/history.txt");
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static ListAdapter rows(Activity history) {
		return ((ListActivity) history).getListAdapter();
	}

	@Test
	public void oracleCastsALinePerPressAndSavesTheReading() throws Exception {
		start(true);
		Activity oracle = open(R.id.oracle_button, PriveriaOracle.class).get();
		first(oracle, EditText.class).setText("Will it rain?");
		for (int n = 1; n <= 6; n++) {
			first(oracle, Button.class).performClick();
			assertEquals(n, shownLines(oracle).size());
		}
		waitForIO();
		// Entries store the lines bottom first, while shownLines lists the top first, hence the
		// reversed list below.
		int[] lines = IO.getLineType(IO.historyList.get(0));
		List<Integer> top = Arrays.asList(lines[5], lines[4], lines[3], lines[2], lines[1], lines[0]);
		assertEquals(top, shownLines(oracle));
		int hexNr = Page.getPageNr(lines);
		String text = texts(oracle);
		assertTrue(text.contains("Will it rain?\n" + title(hexNr) + "\n"));
		assertTrue(text.contains(arr(R.array.h01 + hexNr - 1)[0]));
		// IO.date was set by getLineType above; an entry is the date, the six digits, then the
		// question.
		assertTrue(historyFile().contains(IO.date + "," + lines[0] + lines[1] + lines[2] + lines[3] + lines[4] + lines[5] + ",Will it rain?"));
	}

	@Test
	public void ownThrowShowsTheChangingLinesAndWhereTheyMoveTo() throws Exception {
		start(true);
		// The 9 in third place and the 6 in fourth are the changing lines, so only texts 3 and 4
		// show, and the page moves to the hexagram of getAltPageNr.
		int[] lines = { 7, 8, 9, 6, 7, 8 };
		Activity page = throwReading("A trip?", lines);
		String[] texts = arr(R.array.h01 + Page.getPageNr(lines) - 1);
		String text = texts(page);
		assertTrue(text.contains(title(Page.getPageNr(lines))));
		assertTrue(text.contains(texts[0]));
		assertTrue(text.contains(str(R.string.line9) + " 3\n" + texts[3]));
		assertTrue(text.contains(str(R.string.line6) + " 4\n" + texts[4]));
		for (int i : new int[] { 1, 2, 5, 6 }) assertFalse(text.contains(texts[i]));
		assertTrue(text.contains(str(R.string.moves_to) + ": \"" + title(Page.getAltPageNr(lines)) + "\""));
		// The six values are joined as digits: 7,8,9,6,7,8 gives 789678.
		assertTrue(historyFile().contains(",789678,A trip?"));
	}

	@Test
	public void historyListsTheReadingsAfterARestart() throws Exception {
		start(true);
		open(R.id.history_button, PriveriaHistory.class);
		// With no reading the history screen still starts, and the toast says there is none.
		assertEquals(str(R.string.no_history_message), ShadowToast.getTextOfLatestToast());
		throwReading("First?", 7, 7, 7, 7, 7, 7);
		throwReading("Second?", 8, 8, 8, 8, 8, 8);
		start(true);
		ActivityController<PriveriaHistory> history = open(R.id.history_button, PriveriaHistory.class);
		// Rows follow the file order, oldest first, and survive a recreate. Each ends with title
		// and question: six 7s give hexagram 1, six 8s hexagram 2.
		ListAdapter rows = rows(history.recreate().get());
		assertEquals(2, rows.getCount());
		assertTrue(((String) rows.getItem(0)).endsWith(title(1) + "\nFirst?"));
		assertTrue(((String) rows.getItem(1)).endsWith(title(2) + "\nSecond?"));
		assertEquals(str(R.string.touch_history), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showGivesBackTheSavedReadingWhoseQuestionHoldsCommas() throws Exception {
		start(true);
		int[] lines = { 9, 7, 7, 7, 7, 6 };
		// getLineType splits only at the first two commas, so with 977776 the question after the
		// second comma keeps its own commas.
		throwReading("Stay, go, or wait?", lines);
		String date = IO.date;
		start(true);
		Activity history = open(R.id.history_button, PriveriaHistory.class).get();
		pick(history, 0, DialogInterface.BUTTON_POSITIVE);
		Activity show = next(history, ShowReading.class).recreate().get();
		// The shown reading keeps the date of the picked entry across a recreate.
		assertEquals(date, IO.date);
		String text = texts(show);
		assertTrue(text.startsWith("Stay, go, or wait?\n" + title(Page.getPageNr(lines)) + "\n"));
		assertEquals(Arrays.asList(6, 7, 7, 7, 7, 9), shownLines(show));
		// The top line, 6, is a changing line, so its text, index 6, is shown.
		assertTrue(text.contains(arr(R.array.h01 + Page.getPageNr(lines) - 1)[6]));
		assertTrue(text.contains(title(Page.getAltPageNr(lines))));
	}

	@Test
	public void mailAttachesThePictureOfTheReading() throws Exception {
		start(true);
		int[] lines = { 6, 7, 8, 9, 7, 8 };
		throwReading("Mail me?", lines);
		Activity history = open(R.id.history_button, PriveriaHistory.class).get();
		// The neutral button mails the reading; waitForIO below waits for the picture to be
		// written.
		pick(history, 0, DialogInterface.BUTTON_NEUTRAL);
		next(history, ShowReading.class);
		waitForIO();
		Intent chooser = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", mail.getType());
		assertEquals(str(R.string.app_name) + ": " + IO.date, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		byte[] jpeg = Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		Bitmap drawn = PageBitmap.createBitmap(lines);
		// JPEG is lossy, so only the size is compared with the freshly drawn bitmap.
		assertEquals(drawn.getWidth(), picture.getWidth());
		assertEquals(drawn.getHeight(), picture.getHeight());
	}

	@Test
	public void removeTakesTheRowOutOfTheListAndTheFile() throws Exception {
		start(true);
		throwReading("Keep?", 7, 7, 7, 7, 7, 7);
		throwReading("Drop?", 8, 8, 8, 8, 8, 8);
		Activity history = open(R.id.history_button, PriveriaHistory.class).get();
		// Row 1 is Drop?; the negative button removes it, and the file is rewritten without it.
		pick(history, 1, DialogInterface.BUTTON_NEGATIVE);
		waitForIO();
		assertEquals(1, rows(history).getCount());
		start(true);
		ListAdapter rows = rows(open(R.id.history_button, PriveriaHistory.class).get());
		assertEquals(1, rows.getCount());
		assertTrue(((String) rows.getItem(0)).endsWith("Keep?"));
		assertFalse(historyFile().contains("Drop?"));
	}

	@Test
	public void oracleAndOwnThrowKeepQuestionAndLinesWhenTurned() throws Exception {
		start(true);
		for (boolean oracle : new boolean[] { true, false }) {
			ActivityController<? extends Activity> screen = oracle ? open(R.id.oracle_button, PriveriaOracle.class)
					: open(R.id.note_button, PriveriaThrow.class);
			first(screen.get(), EditText.class).setText("Halfway?");
			for (int n = 0; n < 3; n++)
				(oracle ? first(screen.get(), Button.class) : button(screen.get(), "9")).performClick();
			List<Integer> lines = shownLines(screen.get());
			assertEquals(3, lines.size());
			open(R.id.book_button, PriveriaBook.class);			// a book page opened meanwhile leaves these lines alone
			// recreate stands for turning the device; lines and question must survive it.
			screen.recreate();
			assertEquals(lines, shownLines(screen.get()));
			assertTrue(texts(screen.get()).contains("Halfway?\n"));
			// turned after the sixth line: the reading is saved once
			for (int n = 0; n < 3; n++)
				(oracle ? first(screen.get(), Button.class) : button(screen.get(), "9")).performClick();
			waitForIO();
			screen.recreate();
			// Waits again in case the recreated screen started a save. The count below then shows
			// each reading was saved once: one after the Oracle round, two after Own throw.
			waitForIO();
			assertEquals(6, shownLines(screen.get()).size());
			assertEquals(oracle ? 1 : 2, IO.historyList.size());
		}
	}

	@Test
	public void historyFailuresAreToldAndKeepTheAppRunning() throws Exception {
		start(true);
		throwReading("Picture?", 7, 7, 7, 7, 7, 7);
		// the picture's path is taken by a folder, so it can't be written: reply 4
		new File(Environment.getExternalStorageDirectory(), str(R.string.history_folder) + "/" + str(R.string.image_file)).mkdirs();
		Activity history = open(R.id.history_button, PriveriaHistory.class).get();
		pick(history, 0, DialogInterface.BUTTON_NEUTRAL);
		next(history, ShowReading.class);
		waitForIO();
		// A failed write clears imageFile, the alert tells of it, and no chooser is started.
		assertNull(IO.imageFile);
		assertEquals(str(R.string.no_write_jpg_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(history).getNextStartedActivity());
	}
}
