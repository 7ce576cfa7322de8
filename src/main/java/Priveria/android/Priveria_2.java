package Priveria.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

/**
*<p>
*This is the initial screen of PsyI'Jing, here you will find six buttons.
*<p>
*Problems:
*- not sure if SDcard is available for every device
*/

public class Priveria_2 extends Activity {
	
	public static Context context = null;
    static Toast introMessage = null;									// introMessage displays a small info message at start-up
	
	private static Button info = null;
	private static Button table = null;
	private static Button book = null;
	private static Button oracle = null;
	private static Button note = null;
	private static Button history = null;
	
	static ProgressDialog showAnimation = null;							// This turns on and off at start-up

	/**
	 * The handler is static and reaches this instance through this field, so it must be set before
	 * any message arrives.
	 */
	static Priveria_2 priveria;												// used by the handler to run showScreen()
    
	/**
    * Handler for the Thread, it is made sure the Progressdialog is beeing
    * handled by the UIThread. And  
    * it is made sure that showScreen() will be ran at the end of the handler. 
    */

	static final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed whatever the message, and showScreen below always runs. The
            // main buttons appear only after this.
            showAnimation.dismiss();
            
            if( msg.what == 1 ){  // If the program can't reach the history, show an info panel.
            	 // The builder takes the activity itself because an alert dialog needs an activity
            	 // window.
            	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(priveria);
                 alertDialog.setTitle(context.getString(R.string.no_sdcard_message_head));
                 alertDialog.setMessage(context.getString(R.string.no_sdcard_message));
                 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                     }
                 });
                 alertDialog.setIcon(R.drawable.ic_launcher);
                 alertDialog.show();
             }
            
            if( msg.what == 2 ){  // Create an introMessage and display it.
            	introMessage = Toast.makeText(context, context.getString(R.string.intro_message), Toast.LENGTH_LONG);
            	introMessage.show();
            }
            // showScreen() is run at the end of this handler through the static instance priveria.
            priveria.showScreen();

        }
	};
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	context = this;
    	// Both references are set before IO.handle starts, because the handler uses them. Other
    	// pages read Priveria_2.context for their strings.
    	priveria = this;

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Here the history is accessed as first

        showAnimation = ProgressDialog.show(context,"" , getResources().getString(R.string.init_history_message));  
        // Not cancelable, so no button can be used before the history state is known.
        showAnimation.setCancelable(false);
        // showScreen is not called here; the handler runs it once code 10 finishes.
        IO.handle(handler, 10, null);								// get the history ready
                 
    }

    @Override
    protected void onResume() {
        super.onResume();
    	// This refreshes the static references so they point at the current instance when it comes
    	// back into view.
    	context = this;
    	priveria = this;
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
	* When this is shown, showScreen defines the buttons and their ClickListeners.
	*/
    
    final void showScreen(){

    	// Inflating gives new views, so every listener below must be bound again after each call.
    	setContentView(R.layout.main);									// inflating the XML	

    	info = (Button)findViewById( R.id.info_button ); 
    	info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                	// The intro toast is cancelled so it does not stay over the next page.
                	if(introMessage!=null) introMessage.cancel();
                	Intent i = new Intent(v.getContext(), PriveriaInfo.class);
                	startActivity(i);

            }
            
    	});												

    	table = (Button)findViewById( R.id.table_button ); 
    	table.setOnClickListener(new View.OnClickListener() {
            
    		public void onClick(View v) {
    			

    			if(introMessage!=null) introMessage.cancel();
    			Intent i = new Intent(v.getContext(), PriveriaTable.class);
    			startActivity(i);
    			
    		}
    		
    	});
    	
    	book = (Button)findViewById( R.id.book_button );
    	book.setOnClickListener(new View.OnClickListener() {
            
    		public void onClick(View v) {

    			if(introMessage!=null) introMessage.cancel();
    			Intent i = new Intent(v.getContext(), PriveriaBook.class);
    			i.putExtra("hexNr",1);
    			i.putExtra("IO.question","");
    			startActivity(i);

    		}
    		
    	});
    	
    	oracle = (Button)findViewById( R.id.oracle_button ); 	
    	oracle.setOnClickListener(new View.OnClickListener() {
            
    		public void onClick(View v) {

				if(introMessage!=null) introMessage.cancel();
				Intent i = new Intent(v.getContext(), PriveriaOracle.class);
    			// This is the starting state PriveriaThrow and PriveriaOracle expect: no question
    			// accepted and every line unset at -1.
    			i.putExtra("clickNr",-1);
    			i.putExtra("lineType",new int [] {-1,-1,-1,-1,-1,-1});
    			i.putExtra("IO.question","");
    			startActivity(i);

    		}
    		
    	});
  	
    	note = (Button)findViewById( R.id.note_button ); 	
    	note.setOnClickListener(new View.OnClickListener() {
            
    		public void onClick(View v) {

				if(introMessage!=null) introMessage.cancel();
    			Intent i = new Intent(v.getContext(), PriveriaThrow.class);
    			i.putExtra("clickNr",-1);
    			i.putExtra("lineType",new int [] {-1,-1,-1,-1,-1,-1});
    			i.putExtra("IO.question","");
    			startActivity(i);

    		}
    		
    	});

    	history = (Button)findViewById( R.id.history_button ); 	
    	history.setOnClickListener(new View.OnClickListener() {
            
    		public void onClick(View v) {
    			
				if(introMessage!=null) introMessage.cancel();
    			// When historyState is 1 only a notice is shown, and the history page is never
    			// opened.
    			if(IO.historyState == 1) {										// 1: history is not available
    				
                	String no_history_message = context.getString(R.string.no_history_message);
            		String app_name = context.getString(R.string.app_name);

                	new AlertDialog.Builder(context)
            		.setTitle(app_name)
            		.setMessage(no_history_message)
            		.setNeutralButton("OK", null)
            		.show();  			
    			} else {
	    			Intent i = new Intent(v.getContext(), PriveriaHistory.class);			
	    			i.putExtra("mode",PriveriaHistory.MODE_SHOW_LIST);
	    			i.putExtra("IO.question","");
					i.putExtra("history", "");
	        		startActivity(i);
    			}
    		}
    		
    	});

     }

}
