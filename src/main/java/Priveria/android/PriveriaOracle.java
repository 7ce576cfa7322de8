/*
 * Casts six lines one coin-button tap at a time and draws them as they accumulate. clickNr tracks
 * progress: -1 before the question is accepted, 0 to 5 while lines are cast, and 6 when complete;
 * lineType holds one value per line, -1 until that line is cast. showScreen rebuilds the whole
 * layout after each step, with an editable question before the first toss and a read-only one
 * after it. After the sixth line the array is sent to IO.handle with code 11 behind a progress
 * dialog, which the handler dismisses. lineType, clickNr and the question survive activity
 * recreation through the saved state.
 */
package Priveria.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PriveriaOracle extends Activity {

	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private static Context context;
	private static Button next;

	/**
	 * One entry per line; -1 means not yet cast.
	 */
	private static int[] lineType = new int[] { -1, -1, -1, -1, -1, -1 };
	private static LinearLayout layout;
	private static ScrollView scroller;
	private static TextView questionText;
	private static TextView instructionText;
	private static TextView topText;
	private static LinearLayout page;

	private static String question_hint = "";
	private static String oracle_coins = "";
	private static String oracle_times = "";
	private static String welcome_text = "";
	private static String oracle_instruction = "";
	private static ProgressDialog showAnimation;

	/**
	 * -1 before the question is accepted, then the count of cast lines, which is also the next
	 * index into lineType.
	 */
	private static int clickNr = -1;

	/**
	 * Only dismisses the progress dialog; any reply code is ignored.
	 */
	static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showAnimation.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (savedInstanceState == null) {
			// Loads the display strings before the launch extras are read.
			initialize();
			Bundle extras = getIntent().getExtras();
			lineType = extras.getIntArray("lineType");
			clickNr = extras.getInt("clickNr");
			IO.question = extras.getString("IO.question");
		} else {
			lineType = savedInstanceState.getIntArray("lineType");
			clickNr = savedInstanceState.getInt("clickNr");
			IO.question = savedInstanceState.getString("IO.question");
		}
		showScreen();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putIntArray("lineType", lineType);
		savedInstanceState.putInt("clickNr", clickNr);
		// Copies the visible question text first, so a question typed but not yet accepted
		// survives recreation.
		if (questionText != null)
			IO.question = questionText.getText().toString();
		savedInstanceState.putString("IO.question", IO.question);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void showScreen() {

		layout = new LinearLayout(context);
		layout.setLayoutParams(createParam(FP, WC));
		layout.setScrollContainer(true);
		layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Page.background);

		scroller = new ScrollView(context);
		scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_INSET);
		scroller.setBackgroundColor(Page.background);
		scroller.setVerticalScrollBarEnabled(true);

		// The question area and the coin button appear only while fewer than six lines are cast.
		if (clickNr < 6) {

			if (clickNr < 0) { /* First toss */

				topText = new TextView(context);
				topText.setTextColor(Page.text_color);
				topText.setText(welcome_text);
				layout.addView(topText, createParam(WC, WC));

				questionText = new EditText(context);
				questionText.setTransformationMethod(SingleLineTransformationMethod
						.getInstance());
				if (IO.isNullOrEmpty(IO.question))
					questionText.setHint(question_hint);
				else
					questionText.setText(IO.question);
				questionText.setInputType(InputType.TYPE_CLASS_TEXT);
				questionText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				questionText
						.setBackgroundColor(Page.question_background);
				questionText.setTextColor(Page.question_color);
				questionText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean	handled = false;
								// Done, Next or any key-down accepts the question.
								if ((actionId == EditorInfo.IME_ACTION_DONE) |
										(actionId == EditorInfo.IME_ACTION_NEXT) |
										((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
									PriveriaOracle.this.acceptQuestion();
									// acceptQuestion sets clickNr to 0, so the rebuild shows the
									// question read-only.
									PriveriaOracle.this.showScreen();
									handled = true;
								}
								return	handled;
							}
						});

				layout.addView(questionText, createParam(FP, WC));

			} else {

				questionText = new TextView(context);
				questionText.setText(IO.question);
				questionText.setTextColor(Page.question_color);
				questionText
						.setBackgroundColor(Page.question_background);
				layout.addView(questionText, createParam(WC, WC));
			}

			instructionText = new TextView(context);
			instructionText.setTextColor(Page.text_color);
			instructionText.setText(oracle_instruction);
			layout.addView(instructionText, createParam(WC, WC));

			next = new Button(context);
			next.setBackgroundResource(R.drawable.coins);
			next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					// round(random()) is 0 or 1, so line starts at 7 or 8. With a 1 in 4 chance, 7
					// becomes 9 and 8 becomes 6, giving 6, 7, 8 and 9 with odds 1/8, 3/8, 3/8 and
					// 1/8.
					int line = (int) Math.round(Math.random()) + 7;

					if (((int) (Math.random() * 4)) == 0)
						line = (line == 7 ? line + 2 : line - 2);

					// Tapping the coins before confirming the question also accepts it, which
					// moves clickNr to 0 so the first line can be stored.
					if (clickNr < 0)
						acceptQuestion();
					if ((clickNr < lineType.length) & (clickNr >= 0)) {
						lineType[clickNr] = line;
						clickNr++;
						// Shows how many tosses remain, e.g. after the first tap clickNr is 1 and
						// the count is 5.
						oracle_instruction = "\n" + oracle_coins + " "
								+ (6 - clickNr) + " " + oracle_times;
						// The sixth line finishes the cast, which is stored once with code 11
						// unless IO.historyState is 1.
						if (clickNr == 6 && IO.historyState != 1) {
							showAnimation = ProgressDialog.show(context, "",
									"Adding History Item");
							showAnimation.setCancelable(false);
							Log.e("showSreen", "lineType==" + lineType.toString());
							IO.handle(handler, 11, lineType);
						}
					}
					// Rebuilds the screen so the new line and the updated instruction appear.
					showScreen();
				}
			});
			layout.addView(next, createParam(WC, WC));

		} else { /* 6 lines complete */

			// Pins the count at 6 for the page drawing below.
			clickNr = 6;
		}
		// Page is reset before it draws the first clickNr entries of lineType.
		Page.initPage();
		page = Page.getViewForLines(context, clickNr, lineType);

		scroller.addView(page);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				FP, WC);
		layoutParams.setMargins(10, 0, 5, 0);
		layout.addView(scroller, layoutParams);
		setContentView(layout);
	}

	private void initialize() {
		welcome_text = Priveria_2.context.getResources().getString(
				R.string.welcome_text);
		oracle_instruction = Priveria_2.context.getResources().getString(
				R.string.oracle_instruction);
		question_hint = Priveria_2.context.getString(R.string.question_hint);
		oracle_coins = Priveria_2.context.getString(R.string.oracle_coins);
		oracle_times = Priveria_2.context.getString(R.string.oracle_times);
	}

	/**
	 * Stores the typed question, hides the soft keyboard and sets clickNr to 0 to start the cast.
	 */
	private void acceptQuestion() {
		IO.question = questionText.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(questionText.getWindowToken(), 0);
		clickNr = 0;
	}

	private static LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

}
