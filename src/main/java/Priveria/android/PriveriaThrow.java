package Priveria.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

/**
* <p>This page enables the user to throw lines for him/herself.
*<br>
*<p>
* The class guides the user through the process. The user types a question and throws lines until all six lines are thrown. With each iteration one line is added.
* This class uses buttons for every throwing iteration and the question is typed in an EditText field. 
*
*/

public class PriveriaThrow extends Activity {

	private final static int WC = LayoutParams.WRAP_CONTENT;
	private final static int FP = LayoutParams.FILL_PARENT;

    /**
     * Each entry is -1 until its line is thrown, then the number 6..9 of the button pressed.
     */
    private static int [] lineType = {-1, -1, -1, -1, -1, -1};	// Individual line values. Initial values are negative numbers, this shows
    															// that no line has been initialized yet.

	private static int background = 0;							// background color of the layouts
	private static String question_hint="";						// Initial hint which is asking the question.
	private static String throw_coins="";						// Text which is shown at the instruction_text.
	private static String throw_times="";						// Text shown after the number of throws left
	private static String lines_text="";						// Info which shows clearer what's going on
	private static String welcome_text="";						// First time this page is shown, the user is welcomed
	private static String instruction_text="";					// This explains what to do
	/**
	 * -1 means the question is not yet accepted, 0..5 is the number of lines thrown so far, and 6
	 * means all six lines are done.
	 */
	private static int clickNr=-1;								// clickNr hold the number of lines which are thrown.
	private static int noteNrSize=50;							// size of the note nr buttons. This is changing depending
																// on screen size.
    private static Context context = null;
	
	private static TextView topText;							// Displaying welcome_text.
	private static TextView instructionText;
	private static TextView lineText;
	private static TextView questionText;						// Field for the question
	
	private static LinearLayout lines;
	
	private static LinearLayout page;							// declaration for Page
	
	private static ScrollView scroller;
	private static ProgressDialog showAnimation;
	
	private static LinearLayout layout;

    /**
    * Handler for the Thread to ensure the Progressdialog is beeing handled by the UI Thread
    */

	static final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showAnimation.dismiss();
        }
    };
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	context = this;

    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	initialize();

    	// A fresh start needs the extras "lineType", "clickNr" and "IO.question", as the main page
    	// supplies them. Without them this fails.
    	if ( savedInstanceState == null ) {
    		Bundle extras = getIntent().getExtras();
    		lineType = extras.getIntArray("lineType");
    		clickNr = extras.getInt("clickNr");
    		IO.question = extras.getString("IO.question");

   		} else {
   			// After a configuration change, state comes back from what onSaveInstanceState stored.
   			lineType = savedInstanceState.getIntArray("lineType");
   			clickNr = savedInstanceState.getInt("clickNr");
   			IO.question = savedInstanceState.getString("IO.question");
   		}
    	
    	DisplayMetrics display = getResources().getDisplayMetrics();
    	
    	int pixelWidth = display.widthPixels;
    	int pixelHeight = display.heightPixels;
    	
    	// Sizes are in pixels. A quarter of the shorter side, less 8, lets the four number buttons
    	// fit in one row. For example, 480 px gives (480 - 8) / 4 = 118.
    	if(pixelWidth < pixelHeight) 
        	noteNrSize = (pixelWidth - 8) / 4;
        else
        	noteNrSize = (pixelHeight - 8) / 4;
    	    	
    	showScreen();
 
    }

    /**
	* Lets clickNr and lineType survive configuration changes
	*/
    
    public void onSaveInstanceState(Bundle savedInstanceState) {

    	super.onSaveInstanceState(savedInstanceState);

    	savedInstanceState.putIntArray("lineType", lineType);
    	savedInstanceState.putInt("clickNr", clickNr);
    	
    	// The question may still be in the unaccepted edit field, so it is read from there before
    	// saving.
    	if (questionText != null) IO.question = questionText.getText().toString();
    	
    	savedInstanceState.putString("IO.question", IO.question);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

   /**
	* Handling the back key, when pressed this page is closed. 
	*/
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

	/**
	* When the a note number it clicked, the user either is asked to type a question, to click a note
	* or is asked to click another note. 
	* 
	* When the last line is clicked, History is updated.
	* 
	*/
    
    private void showScreen(){
    	
    	layout = new LinearLayout(context);
    	layout.setLayoutParams(createParam(FP , WC));
    	layout.setScrollContainer(true);
    	layout.setGravity(Gravity.CENTER );
    	layout.setOrientation(LinearLayout.VERTICAL);
    	layout.setBackgroundColor(background);

		scroller = new ScrollView(context);
		scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		scroller.setBackgroundColor(background);
		scroller.setVerticalScrollBarEnabled(true);
		
    	// Each call rebuilds the whole page from clickNr and lineType. Below 6 the input controls
    	// are shown, otherwise the finished state.
    	if(clickNr<6){
    		
        	// Only before the question is accepted is the field editable. After that it is shown
        	// as plain text.
        	if(clickNr<0) {

        		topText = new TextView(context);
        		topText.setTextColor(Page.text_color);
        		topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        		topText.setText(welcome_text);
        		layout.addView(topText , createParam(WC , WC) );
        		
        		questionText  = new EditText(context);
            	questionText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            	
        		if (IO.isNullOrEmpty(IO.question)) questionText.setHint(question_hint);
        		else questionText.setText(IO.question);
        		
        		questionText.setInputType(InputType.TYPE_CLASS_TEXT);
        		questionText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        		questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            	questionText.setTextColor(Page.question_color);
        		questionText.setBackgroundColor(Page.question_background);
            	
            	questionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            	        // This accepts Done, Next, or any key-down event such as Enter from a
            	        // hardware keyboard. Returning accepted consumes only those.
            	        boolean accepted =	(actionId == EditorInfo.IME_ACTION_DONE) |
            	        			((event != null) && 
            	        			(event.getAction() == KeyEvent.ACTION_DOWN)) |
            	        			(actionId == EditorInfo.IME_ACTION_NEXT);
            	        
            	        if(accepted) {
            	        	acceptQuestion();
                    		// acceptQuestion set clickNr to 0, so this redraw shows the question
                    		// as read-only text.
                    		showScreen();
            	        }

            	        return accepted;
            	        
            	    }
            	    
            	});
            	
            	layout.addView(questionText , createParam(FP , WC) );
            	

        	} else {

        		questionText = new TextView(context);
        		questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            	questionText.setTextColor(Page.question_color);
        		questionText.setBackgroundColor(Page.question_background);
        		questionText.setText(IO.question);       	
            	layout.addView(questionText , createParam(WC , WC) );
        	}
    		
    		instructionText = new TextView(context);
    		instructionText.setTextColor(Page.text_color);
    		instructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
    		instructionText.setText(instruction_text);		
        	layout.addView(instructionText , createParam(WC , WC) );

    		lineText = new TextView(context);
    		lineText.setTextColor(Page.text_color);
    		lineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
    		lineText.setText(lines_text);		
        	layout.addView(lineText , createParam(WC , WC) );

        	lines = new LinearLayout(context);
        	lines.setLayoutParams(createParam(FP , WC));
        	lines.setOrientation(LinearLayout.HORIZONTAL);
        	lines.setGravity(Gravity.CENTER);
        	lines.setBackgroundColor(background);

            lines.addView(getButton(6) , createParam(WC , WC) );
            lines.addView(getButton(7) , createParam(WC , WC) );
            lines.addView(getButton(8) , createParam(WC , WC) );
            lines.addView(getButton(9) , createParam(WC , WC) );
    		
        	layout.addView(lines , createParam(FP , WC) );

        	
    	}else{

    		// This caps the counter at the length of lineType before it is handed to Page.
    		clickNr = 6;
    		
    	}

    	// Page draws the first clickNr entries of lineType as thrown lines.
    	page = Page.getViewForLines(context, clickNr, lineType);
    	scroller.addView(page);

    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(FP, WC);

    	param.setMargins(10, 0, 5, 0);
		layout.addView(scroller, param);

        setContentView(layout);
        
    }
    
    /**
	* Loads the texts of this page.
	*/
	
    private void initialize(){

    	Page.initPage();
    	
    	// The strings are loaded through Priveria_2.context, so the main page must have been created
    	// before this page.
    	question_hint = Priveria_2.context.getString(R.string.question_hint);
    	throw_coins = Priveria_2.context.getString(R.string.throw_coins);
    	throw_times = Priveria_2.context.getString(R.string.throw_times);
    	lines_text = Priveria_2.context.getString(R.string.lines_text);
    	welcome_text = Priveria_2.context.getResources().getString(R.string.welcome_text);
    	instruction_text = Priveria_2.context.getResources().getString(R.string.throw_instruction);
	
    }
 
    private Button getButton(final int nr){
    	
        final Button btn = new Button(context);
        
        btn.setText("" + nr);
        btn.setMinWidth(noteNrSize);
        btn.setMinHeight(noteNrSize);
        
        btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                
            	// Pressing a number before confirming the question accepts it first, so clickNr
            	// becomes 0 and this press counts as the first line.
            	if (clickNr < 0) acceptQuestion();
            	// Once all six lines are thrown, presses only redraw the page.
            	if ((clickNr >= lineType.length) | (clickNr < 0)) showScreen(); 
            	else {
                	// The button's label number becomes the value of the current line.
                	lineType[clickNr] = nr;
                	clickNr++;

                	// For example, after the first line clickNr is 1, so the text becomes
                	// throw_coins, then 5, then throw_times.
                	instruction_text = throw_coins +" " + (6-clickNr) + " " + throw_times;

                	// The sixth line completes the reading, which is saved once, not on each rebuild.
                	if (clickNr == 6 && IO.historyState != 1) {					// 1: history is not available
                		// The handler dismisses showAnimation on its message, so the dialog has to exist
                		// before IO.handle starts.
                		showAnimation = ProgressDialog.show(context, "" , "Adding History Item");
                		showAnimation.setCancelable(false);
                		IO.handle(handler, 11, lineType);						// 11: add a history item
                	}

            		showScreen();
            	}
            	
            }
        });

    	return btn;

    }
  
    private void acceptQuestion(){
    	
    	// questionText must already be set by showScreen. Afterwards clickNr is 0, which marks the
    	// question as accepted.
    	IO.question = questionText.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(questionText.getWindowToken(), 0);
    	clickNr=0;
    }

    /**
	* @param w	value for the width parameter
	* 
	* @param h 	value for the height parameter
	* 
	* @return an instance of LinearLayout.LayoutParams
	*/
    
    private static LinearLayout.LayoutParams createParam(int w, int h){
    	return new LinearLayout.LayoutParams(w, h);
    }

}
