/*
 * Builds a scrolling help screen in code from an ordered list of items, each pairing a title
 * string, an optional drawable and a string array of paragraphs. onCreate runs initialize to fill
 * that list and the shared margins, then showScreen turns each item into a title row and a text
 * block under an app-name heading. Colors and text sizes come from Page's static fields. The back
 * key closes the activity.
 */
package Priveria.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedList;

public class PriveriaInfo extends Activity {

	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private static Context context;
	private static ImageView imageView;
	private static LinearLayout line;
	private static LinearLayout layout;
	private static LinearLayout.LayoutParams layoutParams;
	private static ScrollView scroller;
	private static LinearLayout infoLayout;

	/**
	 * Display order is insertion order in initialize.
	 */
	private static LinkedList<Item> itemList;

	/**
	 * Holds resource ids; image -1 marks a text-only item with no icon.
	 */
	class Item {
		int title;
		int image;
		int text;

		Item(int _title, int _image, int _text) {
			title = _title;
			image = _image;
			text = _text;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		initialize();
		showScreen();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();	
	    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}			
		else return super.onKeyDown(keyCode, event);	
	}



	
	private void showScreen() {

		layout = new LinearLayout(context);
		layout.setLayoutParams(createParam(FP, WC));
		layout.setScrollContainer(true);
		layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Every container and text view uses Page.bmpbackground so gaps between views share one
		// color.
		layout.setBackgroundColor(Page.bmpbackground);

		scroller = new ScrollView(context);
		scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_INSET);
		scroller.setBackgroundColor(Page.bmpbackground);
		scroller.setVerticalScrollBarEnabled(true);

		infoLayout = new LinearLayout(context);
		infoLayout.setLayoutParams(createParam(FP, WC));
		infoLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setBackgroundColor(Page.bmpbackground);
		
		/*head*/
		TextView head = new TextView(context);
		head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		head.setTextColor(Page.head_color);
		head.setBackgroundColor(Page.bmpbackground);
		head.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		head.setText(R.string.app_name);
		infoLayout.addView(head);

		/*items*/
		for (Item item:itemList){
			
			TextView title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			title.setTextColor(Page.head_color);
			title.setBackgroundColor(Page.bmpbackground);
			title.setText(item.title);
			// With no image the title goes in alone; otherwise a horizontal row places the icon
			// left of the title.
			if (item.image<0){
				infoLayout.addView(title);
			}else{
				line = new LinearLayout(context);
				line.setLayoutParams(createParam(FP, WC));
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setBackgroundColor(Page.bmpbackground);
				imageView = new ImageView(context);
				imageView.setImageResource(item.image);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(createParam(WC, WC));
				line.addView(imageView, createParam(WC, WC));
				line.addView(title, createParam(WC,WC));	
				infoLayout.addView(line, createParam(FP,WC));
			}
			
			TextView rest = new TextView(context);
			rest.setTextColor(Page.text_color);
			rest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			rest.setBackgroundColor(Page.bmpbackground);
			
			// Joins array lines with newlines and no trailing one, e.g. {"a","b","c"} becomes
			// "a\nb\nc".
			String text = "";
			String [] entries = getResources().getStringArray(item.text);
			for (int i = 0; i< entries.length; i++)
				text += entries[i] + (i<(entries.length-1)?"\n":"");
			rest.setText(text);
			
			infoLayout.addView(rest);
		}
		
		
		scroller.addView(infoLayout);
		// layoutParams is created in initialize, so showScreen must run after it.
		layout.addView(scroller, layoutParams);
		setContentView(layout);
	}

	private void initialize() {

		layoutParams = createParam(FP, WC);
		// 10 px on the left and 5 px on the right, none above or below (left, top, right, bottom
		// order).
		layoutParams.setMargins(10, 0, 5, 0);
		
		itemList = new LinkedList<Item>();
		// Items built with -1 as the image, such as this one, show as plain titles.
		itemList.add(new Item(R.string.i_introduction, -1, R.array.i_intro_text));
		itemList.add(new Item(R.string.i_oracle, R.drawable.small_coins, R.array.i_oracle_text));
		itemList.add(new Item(R.string.i_history, R.drawable.history, R.array.i_history_text));
		itemList.add(new Item(R.string.i_book, R.drawable.book, R.array.i_book_text));
		itemList.add(new Item(R.string.i_table, R.drawable.table, R.array.i_table_text));
		itemList.add(new Item(R.string.i_note, R.drawable.note, R.array.i_note_text));
		itemList.add(new Item(R.string.i_info, R.drawable.info, R.array.i_info_text));
		itemList.add(new Item(R.string.i_working, -1, R.array.i_working_text));
		itemList.add(new Item(R.string.i_author, -1, R.array.i_author_text));
		
	}

	private LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

}
