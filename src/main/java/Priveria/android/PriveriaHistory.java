/*
 * Shows the stored history entries as a tappable list or, when started in reading mode with a
 * non-empty entry, passes that entry's line types straight to ShowReading. The current instance,
 * mode, entry, dialogs and adapter live in static fields so that the static handler can reach the
 * activity once IO.handle reports back. Each background request first shows a non-cancelable
 * progress dialog, which the handler dismisses. The handler then acts on the reply code: it closes
 * with a notice, opens a share chooser for an image, reports a missing image, or reloads the list.
 */
package Priveria.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class PriveriaHistory extends ListActivity {

	/**
	 * Set in onCreate to the running instance so the static handler and static helpers can reach
	 * it; the handler depends on onCreate having run first.
	 */
	private static PriveriaHistory priveriaHistory;
	private static Context context;
	public static final int MODE_SHOW_LIST = 0;
	private static final int MODE_SHOW_READING = 1;

	/**
	 * Static, so the no-history dialog appears at most once per process rather than once per
	 * activity.
	 */
	private static boolean isNoHistoryMessageShown = false;

	private static AlertDialog alert;
	private static AlertDialog.Builder builder;
	private static ListView list;
	private static ArrayAdapter<String> adapter;

	private static int mode = MODE_SHOW_LIST;
	private static String history = "";
	private static ProgressDialog showAnimation;
	private static Toast historyTouchMessage;


	/**
	 * Every message first dismisses showAnimation, so a message is only expected after one of the
	 * progress dialogs below has been shown.
	 */
	static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showAnimation.dismiss();
			switch (msg.what) {

			// Reply 1 reports an empty history and closes this screen.
			case 1:
				priveriaHistory.showNoHistoryMessage();
				priveriaHistory.finish();
				break;

			// Reply 13 follows the mail button; it shares the image IO left in IO.imageFile, or
			// reports that none could be written.
			case 13:
				if (IO.imageFile != null) {
					if(historyTouchMessage!=null)historyTouchMessage.cancel();
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					String sendTo="";
					emailIntent.putExtra(Intent.EXTRA_EMAIL,	sendTo);
					emailIntent.setType("image/jpeg");
					emailIntent.putExtra(Intent.EXTRA_STREAM,	Uri.fromFile(IO.imageFile));
					// Subject is the app name followed by IO.date, for example "Name: date".
					String subject = Priveria_2.context.getString(R.string.app_name)+": "+IO.date;
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
					context.startActivity(
							Intent.createChooser(emailIntent, "email..."));

				} else
					showNoImageMessage();
				// Both branches reload the list so the screen returns to list mode after mailing.
				priveriaHistory.showList();
				break;

			case 4:
				showNoImageMessage();
				priveriaHistory.showList();
				break;


			default:
				priveriaHistory.showList();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		priveriaHistory = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A fresh start reads the same three keys from the launching intent that
		// onSaveInstanceState writes for a restore.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			mode = extras.getInt("mode");
			history = extras.getString("history");
			IO.question = extras.getString("IO.question");
		} else {
			mode = savedInstanceState.getInt("mode");
			history = savedInstanceState.getString("history");
			IO.question = savedInstanceState.getString("IO.question");
		}
		// Reading mode needs a non-empty entry; otherwise the activity falls back to the list.
		if (mode == MODE_SHOW_READING	& !isNullOrEmpty(history)) {
			/*Start ShowReading activity*/
			showReading(IO.getLineType(history));
		} else {
			showList();
			// With IO.historyState 2 the toast shows the no-history text; in every other state it
			// shows the touch hint.
			if(IO.historyState == 2)				
				historyTouchMessage = Toast.makeText(context, Priveria_2.context.getString(R.string.no_history_message), 
						Toast.LENGTH_LONG);
			else
				historyTouchMessage = Toast.makeText(context, Priveria_2.context.getString(R.string.touch_history), 
					Toast.LENGTH_LONG);
			if(historyTouchMessage!=null) historyTouchMessage.show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("mode", mode);
		savedInstanceState.putString("history", history);
		savedInstanceState.putString("IO.question", IO.question);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in list mode closes the activity, and in reading mode returns to the list. Only the
		// back key is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mode == MODE_SHOW_LIST)
			{
				if(historyTouchMessage!=null)historyTouchMessage.cancel();
				finish();
			}
			else {
				if(historyTouchMessage!=null)historyTouchMessage.cancel();
				showList();
			}
		}

		// Back is reported as handled even when it is a repeat, so repeats do nothing; other keys
		// go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void showList() {
		Log.e("showList", "Started");
		// Resetting mode makes the back key close the activity instead of returning here.
		mode = MODE_SHOW_LIST;
		if(IO.historyState == 1){
			showNoHistoryMessage();
			// finish() only schedules closing, so the list below is still built in this call.
			finish();
		}
		list = this.getListView();
		if (list == null)
			Log.e("showList", "list==null");
		else {
			// Rows show IO.historyArray while clicks read IO.historyList by the same position, so
			// both must keep the same order and length.
			adapter = new ArrayAdapter<String>(context, R.layout.history, IO.historyArray);
			priveriaHistory.setListAdapter(adapter);

			list.setTextFilterEnabled(true);
			list.setDividerHeight(2);
			list
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						View view, final int position, long id) {
					if(IO.historyState == 1){
						if(historyTouchMessage!=null)historyTouchMessage.cancel();
						showNoHistoryMessage();
						finish();
					}
					if(historyTouchMessage!=null)historyTouchMessage.cancel();
					history = IO.historyList.get(position);

					if (!isNullOrEmpty(history)) {
						builder = new AlertDialog.Builder(context);
						// The title is the text before the first comma, e.g. "abc,def" gives
						// indexOf 3 and title "abc"; no comma or a leading comma gives an empty
						// title.
						if(history.indexOf(',')>0)
							builder.setTitle(history.substring(0, history.indexOf(',')));
						else
							builder.setTitle("");
						
						builder.setPositiveButton(R.string.show_reading,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								/*Start ShowReading activity*/
								if(historyTouchMessage!=null)historyTouchMessage.cancel();
								alert.dismiss();
								showReading(IO.getLineType(history));
							}
						});

						builder.setNeutralButton(R.string.mail_item,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								if(historyTouchMessage!=null)historyTouchMessage.cancel();
								alert.dismiss();
								showReading(IO.getLineType(history));
								showAnimation = ProgressDialog.show(context, "", "Buiding image for History Item");
								showAnimation.setCancelable(false);
								// Code 13 asks IO to build the image for this entry's line types;
								// the handler's case 13 then opens the share chooser.
								IO.handle(handler, 13, 
										IO.getLineType(history));
							}
						});
						builder.setNegativeButton(R.string.remove_item,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								if(historyTouchMessage!=null)historyTouchMessage.cancel();
								alert.dismiss();
								/*Remove item from history*/
								showAnimation = ProgressDialog.show(context, "", "Removing History Item");
								showAnimation.setCancelable(false);
								// Code 12 removes the row at this position; the reply reaches the
								// handler's default case, which reloads the list.
								IO.handle(handler, 12, 
										new int[]{position});
							}
						});
						// Kept in the static field so each button listener can dismiss it.
						alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

	/**
	 * Passes the line types with the current question so ShowReading can show both.
	 */
	private void showReading(int[] lineType) {
		Intent newActivity = new Intent(context,	ShowReading.class);
		newActivity.putExtra("lineType", lineType);
		newActivity.putExtra("IO.question", IO.question);
		startActivity(newActivity);
	}

	private void showNoHistoryMessage() {
		if(historyTouchMessage!=null)historyTouchMessage.cancel();
		if (!isNoHistoryMessageShown) {
			isNoHistoryMessageShown = true;
			String message = Priveria_2.context
					.getString(R.string.no_history_message);
			String app_name = Priveria_2.context
					.getString(R.string.app_name);
			new AlertDialog.Builder(context)
			.setTitle(app_name).setMessage(message)
			.setNeutralButton("OK", null).show();
		}
	}

	/**
	 * Static so the handler can call it; it uses the context saved by onCreate.
	 */
	private static void showNoImageMessage() {
		String message = Priveria_2.context
				.getString(R.string.no_write_jpg_message);
		String app_name = Priveria_2.context
				.getString(R.string.app_name);
		new AlertDialog.Builder(context)
		.setTitle(app_name).setMessage(message)
		.setNeutralButton("OK", null).show();
	}

	public static boolean isNullOrEmpty(String in) {
		// The non-short-circuit | evaluates both sides, which still works for null because
		// "".equals(null) is false.
		return in == null | "".equals(in);
	}



}
