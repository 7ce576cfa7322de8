/*
 * Activity that displays a reading for a set of line values. On first creation it takes lineType
 * and the question from the intent extras, and after recreation it takes them from the saved
 * bundle. The question is kept in the shared static IO.question so other classes can read it.
 * showScreen wraps the view built by Page in a scroll view inside a vertical layout. The Back key
 * closes the activity.
 */
package Priveria.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class ShowReading extends Activity 
{
   /**
    * Holds the activity itself so showScreen can build views from it.
    */
   private static Context context;    
   private static int[]   lineType;   
   private static LinearLayout layout;
   private static ScrollView   scroller;
   private static LinearLayout page;
   private static final int FP  = LayoutParams.FILL_PARENT;
   private static final int WC  = LayoutParams.WRAP_CONTENT;
   private static TextView questionText;
   

   @Override   
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate (savedInstanceState);
      context = this;
      // This must run before setContentView, which showScreen calls later.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Extras are read only on first creation; afterwards the bundle written by
      // onSaveInstanceState is used, so the reading survives recreation such as a rotation.
      if (savedInstanceState == null) {
         Bundle extras = getIntent().getExtras();
         lineType =  extras.getIntArray("lineType");
         IO.question =  extras.getString("IO.question");
      }
      else
      {
         lineType = savedInstanceState.getIntArray("lineType");
         IO.question = savedInstanceState.getString("IO.question");
      }
      showScreen ();    
   }    

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState)
   {
      super.onSaveInstanceState (savedInstanceState);
      savedInstanceState.putIntArray("lineType", lineType);
      if (questionText != null) {
         IO.question = questionText.getText().toString();
      }
      // The keys match those read in onCreate, so a recreated activity finds the same reading.
      savedInstanceState.putString("IO.question", IO.question);
   }

   @Override
   protected void onResume()
   {
      super.onResume();

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) 
   {
      // A repeat count of zero reacts only to the first press, not to a held key. The event is
      // consumed after finishing, and all other keys go to the default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
      {
         finish();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   private void showScreen()
   {
      layout = new LinearLayout(context);
      layout.setLayoutParams( createParam( FP, WC ) );
      layout.setScrollContainer (true); 
      layout.setGravity (Gravity.CENTER);
      layout.setOrientation (LinearLayout.VERTICAL);
      layout.setBackgroundColor(Page.background);
      
      scroller = new ScrollView(context);
      scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
      scroller.setBackgroundColor(Page.background);
      scroller.setVerticalScrollBarEnabled(true);
           
      // Page is initialised before it builds the reading view from the six line values.
      Page.initPage();
      page = Page.getViewForLines(context, 6, lineType);
      scroller.addView (page);

      LayoutParams layoutParams = new LayoutParams( FP, WC );
      // A 10-pixel left margin and a 5-pixel right margin inset the scrolling page inside the
      // full-width layout.
      layoutParams.setMargins(10, 0, 5, 0);
      layout.addView (scroller, layoutParams);
      setContentView (layout);
   }

   private static LayoutParams createParam( int w, int h ) 
   {
      return new LinearLayout.LayoutParams (w, h);
   }

}
