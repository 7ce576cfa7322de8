package Priveria.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

/**
* <p>
* This class handles the roll table page of PsyPriveRia.
* <p>
* When the user clicks one of the symbols of the table, its position is handed to Page and
* the oracle page is shown.
*
*/

public class PriveriaTable extends Activity {

	/**
	 * Clicks on this view do nothing unless the touch listener below has first set posX and posY
	 * to a symbol.
	 */
	public static ImageView table_view;							// this is the image of a roll table. Clicking it will show the oracle page.

	public static final int imageWidth = 610;							// the width	...of the original image
	public static final int imageHeight = 418;							// the height	...of the original image
	
	public static Context context = null;        				// gives access to the context of this page.
	
	private static ScrollView scroller;
	
	/**
	 * Symbol column and row, 0..7, from the latest touch. They start at 0,0, so a click that comes
	 * with no touch opens the symbol at 0,0.
	 */
	private static int posX = 0;
	private static int posY = 0;
	
	private static LinearLayout page;
	private static LinearLayout layout;

	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context= this;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	// IO.question is static, so it is cleared here to keep an earlier page's question off an
    	// oracle page opened from the table.
    	IO.question="";

    	setContentView(R.layout.table);								// inflate the page as defined in the xml
    	table_view = (ImageView) findViewById(R.id.table_view);		// inflate it from the layout

    	table_view.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

				boolean onSymbol = 	(posX>=0) &								// Only when the user clicked
								(posX<=7) &								// at one of the symbols, 
								(posY>=0) &								// the oracle page will be shown.
								(posY<=7);
				
				if (onSymbol) {
		    		
		    		LayoutParams param = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT );
		    		
					layout = new LinearLayout(context);
		    		layout.setLayoutParams(param);
		    		layout.setScrollContainer(true);

		    		layout.setGravity(Gravity.CENTER);
		    		layout.setOrientation(LinearLayout.VERTICAL);
		    		layout.setBackgroundColor(Page.background);

		    		scroller = new ScrollView(context);
		    		scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		    		scroller.setBackgroundColor(Page.background);
		    		scroller.setVerticalScrollBarEnabled(true);

					Page.initPage();
					page = Page.getViewForTable(context, posX, posY);
					
					scroller.addView(page);
					
					param.setMargins(10, 0, 5, 0);
					layout.addView(scroller, param);

					// The oracle page replaces the table inside this same activity. Back then
					// finishes the activity and does not return to the table.
					setContentView(layout);
					
				}
			}
		});
		
		table_view.setOnTouchListener(new View.OnTouchListener(){

			@SuppressWarnings("deprecation")
			public boolean onTouch(View view, MotionEvent me) {
				
				// Position is recomputed on both down and up. Returning false leaves the event to
				// the view's own handling, and that includes its click listener.
				boolean downOrUp =	(me.getAction() == MotionEvent.ACTION_DOWN) | 	// There is not only need to check
							(me.getAction() == MotionEvent.ACTION_UP);		// when the user touched the ImageView
				
				if(downOrUp){
					
					int viewHeight = view.getMeasuredHeight();
					int viewWidth = view.getMeasuredWidth();
					// The image is scaled to the view height at imageWidth:imageHeight, and xs is the unused
					// width. With a view of 800x418 the image is 610 wide, so xs = 190 and the image starts
					// at 95.
					int xs = viewWidth - ((viewHeight * imageWidth) / imageHeight);
					
					// The image is split into 10 columns, and columns 2..9 map to 0..7. With the
					// numbers above each column is 61 px, so x = 95 + 130 gives 2 - 2 = 0.
					posX = (int) (me.getX() - xs/2) / ((viewHeight * imageWidth) / imageHeight / 10) - 2;
					// Rows are tenths of the view height, and rows 2..9 map to 0..7.
					posY = (int) (me.getY() / (viewHeight / 10)) - 2;
					
					boolean onSymbol = 	(posX>=0) &
									(posX<=7) &
									(posY>=0) &
									(posY<=7);
    				
					if(onSymbol)
						table_view.performClick();
					
				}

				return false;
			}
			
		});	
 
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
    	}
    	return super.onKeyDown(keyCode, event);
    }

}
