/*
 * Shows the titles of R.array.t in a spinner and, under it, a scroll view holding the page of the
 * chosen hexagram. onCreate takes hexNr and IO.question from the intent extras or from the saved
 * state and builds the screen. After that, each spinner selection rebuilds only the page, through
 * showPage. The views and hexNr sit in static fields shared by the listener and showPage.
 * onSaveInstanceState writes the same two keys, so turning the device keeps the hexagram.
 */
package Priveria.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

/**
 * The book of the 64 hexagrams: a list of their titles, with the full page of the chosen one
 * below it.
 */
public class PriveriaBook extends Activity {

	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private static Context context;
	private static int hexNr = 1;									// the hexagram shown, 1..64
	private static LinearLayout layout;
	private static ScrollView scroller;
	private static Spinner bookList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A fresh start reads the extras, a restore the keys written in onSaveInstanceState.
		Bundle state = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
		// Both keys must be in the bundle; onSaveInstanceState writes the names read here.
		hexNr = state.getInt("hexNr");
		IO.question = state.getString("IO.question");
		showScreen();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("hexNr", hexNr);
		savedInstanceState.putString("IO.question", IO.question);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 lets a held key finish the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void showScreen() {

		layout = new LinearLayout(context);
		layout.setLayoutParams(createParam(FP, WC));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Page.background);

		bookList = new Spinner(context);
		bookList.setAdapter(new ArrayAdapter<String>(context, R.layout.spinner, R.id.spinner_item,
				getResources().getStringArray(R.array.t)));
		// Spinner rows count from 0 and hexagrams from 1, so hexNr 64 selects row 63.
		bookList.setSelection(hexNr - 1);
		bookList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Row 63 becomes hexNr 64; only the scroll view's content is replaced, the spinner
				// stays.
				hexNr = position + 1;
				showPage();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		layout.addView(bookList, createParam(FP, WC));

		scroller = new ScrollView(context);
		scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		scroller.setBackgroundColor(Page.background);
		scroller.setVerticalScrollBarEnabled(true);
		// scroller must exist before this call, since showPage fills it.
		showPage();

		LinearLayout.LayoutParams layoutParams = createParam(FP, WC);
		layoutParams.setMargins(10, 0, 5, 0);
		layout.addView(scroller, layoutParams);
		setContentView(layout);
	}

	private void showPage() {
		Page.initPage();
		// A ScrollView holds one child, so the old page goes before the new one is added.
		scroller.removeAllViews();
		scroller.addView(Page.getViewForBook(context, hexNr));
	}

	private static LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

}
