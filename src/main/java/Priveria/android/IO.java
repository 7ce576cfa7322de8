package Priveria.android;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The history of readings on external storage, and the work behind the progress dialogs.
 * <p>
 * Each reading is one line of the history file: date, comma, the six line values, comma, the
 * question. The question comes last, so a comma in it does not break the entry.
 */
public class IO {

	public static String question = "";							// the question of the current reading
	public static String date = "";								// the date of the current reading
	public static File imageFile = null;						// the JPEG of a reading for mailing, null when not written

	/**
	 * 1: the history is not available, 2: it is available and holds no reading, 0: it holds readings.
	 */
	public static int historyState = 1;

	/**
	 * The stored entries and the row shown for each, in the same order and of the same length.
	 */
	public static final List<String> historyList = new ArrayList<String>();
	public static final List<String> historyArray = new ArrayList<String>();

	private static File folder;
	private static File historyFile;

	/**
	 * Does the work of code on a new Thread, then sends the handler one message with the reply:
	 * 10 read the history, 11 save the lines of data, 12 remove entry data[0], 13 write the
	 * reading of data as a JPEG.
	 */
	public static void handle(final Handler handler, final int code, final int[] data) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(work(code, data));
			}
		}.start();
	}

	private static synchronized int work(int code, int[] data) {
		if (code == 10) return readHistory();
		if (historyState == 1) return 1;							// 1: history is not available
		try {
			if (code == 11) {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				String entry = date + "," + lines(data) + "," + question;
				Writer out = new OutputStreamWriter(new FileOutputStream(historyFile, true), "UTF-8");
				out.write(entry + "\n");
				out.close();
				add(entry);
				historyState = 0;
				return 11;
			}
			if (code == 12) {
				historyList.remove(data[0]);
				historyArray.remove(data[0]);
				Writer out = new OutputStreamWriter(new FileOutputStream(historyFile), "UTF-8");
				for (String entry : historyList) out.write(entry + "\n");
				out.close();
				historyState = historyList.isEmpty() ? 2 : 0;
				return 12;
			}
		} catch (IOException e) {
			historyState = 1;
			return 1;
		}
		// code 13: the image; reply 4 when it could not be written
		imageFile = new File(folder, Priveria_2.context.getString(R.string.image_file));
		try {
			FileOutputStream out = new FileOutputStream(imageFile);
			PageBitmap.createBitmap(data).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return 13;
		} catch (IOException e) {
			imageFile = null;
			return 4;
		}
	}

	private static int readHistory() {
		historyList.clear();
		historyArray.clear();
		folder = new File(Environment.getExternalStorageDirectory(), Priveria_2.context.getString(R.string.history_folder));
		historyFile = new File(folder, "history.txt");
		historyState = 1;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return historyState;
		try {
			folder.mkdirs();
			historyFile.createNewFile();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(historyFile), "UTF-8"));
			for (String entry = in.readLine(); entry != null; entry = in.readLine())
				if (!isNullOrEmpty(entry)) add(entry);
			in.close();
		} catch (IOException e) {
			return historyState;
		}
		historyState = historyList.isEmpty() ? 2 : 0;
		return historyState;
	}

	private static void add(String entry) {
		int[] lineType = getLineType(entry);
		String title = Priveria_2.context.getResources().getStringArray(R.array.t)[Page.getPageNr(lineType) - 1];
		historyList.add(entry);
		historyArray.add(date + "  " + title + "\n" + question);
	}

	/**
	 * The six line values of an entry; also sets date and question from it.
	 */
	public static int[] getLineType(String entry) {
		int first = entry.indexOf(','), second = entry.indexOf(',', first + 1);
		int[] lineType = new int[6];
		for (int i = 0; i < 6; i++) lineType[i] = entry.charAt(first + 1 + i) - '0';
		date = entry.substring(0, first);
		question = entry.substring(second + 1);
		return lineType;
	}

	private static String lines(int[] lineType) {
		String s = "";
		for (int l : lineType) s += l;
		return s;
	}

	/**
	 * True for null or "".
	 */
	public static boolean isNullOrEmpty(String in) {
		return PriveriaHistory.isNullOrEmpty(in);
	}
}
