/*
 * Builds the scrollable Android view for one hexagram reading from shared static state. Each of
 * the three getViewFor… methods first fills that state and then calls makeScreen. The state is the
 * six line types in ltyp, hexNr, the two trigram indexes, clickNr and fullPage. makeScreen reads
 * it to stack the question, title, line rows, trigram rows and, once six lines are known, the
 * hexagram texts. Line patterns become hexagram numbers by reading the six lines as a 6-bit index
 * into hexNrs, with ltyp[0] as the high bit. initPage must run before a six-line page is built,
 * because makeScreen uses the strings it loads.
 */
package Priveria.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Page {
	/**
	 * FP is the fill-parent size and WC the wrap-content size; createParam receives them
	 * throughout.
	 */
	private static final int WC=LinearLayout.LayoutParams.WRAP_CONTENT, FP=LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * Set by each getViewFor… call and used for every view built afterwards; resources are read
	 * through Priveria_2.context instead.
	 */
	private static Context context;
	/**
	 * line6, line9 and moves_to are loaded by initPage; hexTxt and titles are reloaded by
	 * makeScreen for each six-line page.
	 */
	private static String line6,line9, moves_to, hexTxt[], titles[];
	/**
	 * Maps a 6-bit line index (0..63) to the 1-based hexagram number that selects text, title and
	 * image resources; getPageNr, getAltPageNr and the getViewFor… methods all index it this way.
	 */
	public static final int hexNrs[] ={
			1	,43	,14	,34	,9	,5	,26	,11	,10	,58	,38	,54	,61	,60	,41	,19,
			13	,49	,30	,55	,37	,63	,22	,36	,25	,17	,21	,51	,42	,3	,27	,24,
			44	,28	,50	,32	,57	,48	,18	,46	,6	,47	,64	,40	,59	,29	,4	,7,
			33	,31	,56	,62	,53	,39	,52	,15	,12	,45	,35	,16	,20	,8	,23	,2};
	private static boolean fullPage=true;                           // true = everything; false = only result
	private static int[] ltyp ={-1,-1,-1,-1,-1,-1};	                // lines type: -1=empty, 6,9,7,8
	private static LinearLayout linesLayout[] = new LinearLayout[6];
	private static ImageView lineView[] = new ImageView[6];
	private static TextView nrView[] = new TextView[6];
	private static LinearLayout pageLayout, top, bot, topBotLayout;
	private static TextView questionText, headText;
	
	private static int hexNr=0, topTriNr=-1, botTriNr=-1;	        // top tri and bot tri are the index of the triangle here, 0-7; -1 = none
	private static int clickNr=0;	                                // number of clicks (= lines)

	public static final int head_color = Color.parseColor("#000000"),
							question_color = Color.parseColor("#ff0000"),
    						question_background = Color.parseColor("#eeee00"),
							text_color = Color.parseColor("#333333"),
							line_head_color = Color.parseColor("#8b3a3a"),
							line_color = Color.parseColor("#000000"),
							alt_head_color = Color.parseColor("#000000"),
							alt_line_color = Color.parseColor("#8b3a3a"),
							tri_text_color = Color.parseColor("#006400"),
							background = Color.parseColor("#ffec8b"),
							bmpbackground = Color.parseColor("#fffd90");
    
	/**
	 * Indexed by line type minus 6, so types 6, 7, 8, 9 pick entries 0..3; the order must match
	 * that.
	 */
	public static final int lineImgID[] = {
        R.drawable.line6,
        R.drawable.line7,
        R.drawable.line8,
        R.drawable.line9};

	/**
	 * Must run before any six-line page is built, since makeScreen prefixes line headings with
	 * line6 or line9 and the change heading with moves_to; the appended space separates the line
	 * number.
	 */
	public static void initPage() {                                        // init strings
		line6=Priveria_2.context.getString(R.string.line6)+" ";
		line9=Priveria_2.context.getString(R.string.line9)+" ";
		moves_to=Priveria_2.context.getString(R.string.moves_to);
	}

	// make view for table listener
	public static LinearLayout getViewForTable(Context c, int posX, int posY) {
		context=c;
		// A table page is always complete: clickNr 6 makes makeScreen draw all lines, both
		// trigrams and the texts.
		fullPage=true;
		clickNr=6;
		// posX picks the top trigram and posY the bottom one, so both must lie in 0..7 to keep nr
		// in 0..63. Example: posX=3, posY=1 gives nr=11, binary 001011.
		int nr =posX + posY*8, i;                                          // local, column wide first
										
		// Writes the bits of nr from the low end into ltyp[5] down to ltyp[0], 0 as 7 and 1 as 8;
		// nr=11 gives 7,7,8,7,8,8. Since lineBit maps 7 to 0 and 8 to 1, getPageNr on this gives
		// hexNrs[11]=54, matching hexNr below, and with no 6 or 9 there is never a change section.
		for (i=5; i>=0; i--) {
			ltyp[i]=(nr%2==0?7:8);
			nr/= 2;
		}
		hexNr=hexNrs[posY*8+ posX];		
		topTriNr=posX;
		botTriNr=posY;
		return makeScreen();
	}
	
	/**
	 * Any other value, including the empty marker -1, gives 1.
	 */
	public static int lineBit(int l){return l==7||l==9?0:1;}             //        6, 7, 8, 9 => 1, 0, 1, 0

	/**
	 * Same index as getPageNr but through altLineBit, so 6 counts as 0 and 9 as 1, the reverse of
	 * lineBit, while 7 and 8 keep their bits. Example: five 7s and lt[5]=9 give index 1 and
	 * hexNrs[1]=43, where getPageNr gives index 0 and hexagram 1. Without a 6 or 9 both methods
	 * agree.
	 */
	public static int getAltPageNr(int[] lt) {
		int hexIndex = altLineBit(lt[5]) + altLineBit(lt[4])*2 + altLineBit(lt[3])*4 +
				altLineBit(lt[2]) * 8 + altLineBit(lt[1])*16 + altLineBit(lt[0])*32;
		return hexNrs[hexIndex];
	}
	/**
	 * lt[0] is the high bit and lt[5] the low bit; all 7s give index 0 and hexagram 1, all 8s
	 * index 63 and hexagram 2.
	 */
	public static int getPageNr(int[] lt) {                        // locals, column wide first
		int hexIndex = lineBit(lt[5]) + lineBit(lt[4])*2 + lineBit(lt[3])*4 +
				lineBit(lt[2]) * 8 + lineBit(lt[1])*16 + lineBit(lt[0])*32;
		return hexNrs[hexIndex];
	}
	private static int altLineBit(int l){return l==6?0:l==9?1:lineBit(l);}               // 6,7,8,9 => 0,0,1,1

	// make view for the bookListListener; full results only
	public static LinearLayout getViewForBook(Context c, int hexNr) {
		context=c;
		fullPage=true;
		clickNr=6;
		Page.hexNr =hexNr;
		int nr =0;                                                      // local, column wide first
		// This looks up hexNr in hexNrs. If it is not there, nr stays 0 and the lines and trigrams
		// are those of index 0, while hexNr keeps the given value.
		for (int i=0; i<hexNrs.length; i++) {
			if (hexNrs[i]==hexNr) {nr =i;break;}
		}
		// Splits the index as getViewForTable does: the low three bits (ltyp[3..5]) name the top
		// trigram, the high three bits (ltyp[0..2]) the bottom one.
		topTriNr=nr%8;
		botTriNr=nr/8;
		
		// Rebuilds ltyp with 7s and 8s only, so getAltPageNr equals hexNr and makeScreen shows no
		// change section.
		for (int i=5; i>=0; i--) {
			ltyp[i]=(nr%2==0?7:8);
			nr/= 2;
		}
		return makeScreen();
	}

	// make view for the lines thrown so far
	public static LinearLayout getViewForLines(Context c, int n, int[] l) {       
		// fullPage only matters once six lines are set: then makeScreen shows texts for 6 and 9
		// lines only. n decides how much of the figure is drawn.
		fullPage=false;
		context=c;
		clickNr=n;
		// A copy, so the table and book views, which write into ltyp, leave the caller's lines alone.
		ltyp=l.clone();
		
		for (int i=0; i<6; i++) {
			if (ltyp[i]<=0) continue;
																					// getting topTriNr and botTriNr
			if (i==0) {																// first line
				botTriNr=-1;
				topTriNr=-1;
			} else if (i==2) {														// third line
				// Same bits as the high half of the full index. Example: ltyp[0..2]=8,7,7 gives
				// 4+0+0=4.
				botTriNr=lineBit(ltyp[2]) + lineBit(ltyp[1])*2 + lineBit(ltyp[0])*4;
			} else if (i==5) {														// last line
				// Lines still empty count as bit 1 here, because lineBit(-1) is 1.
				int nr = lineBit(ltyp[5]) + lineBit(ltyp[4])*2 + lineBit(ltyp[3])*4 +
						lineBit(ltyp[2]) * 8 + lineBit(ltyp[1])*16 + lineBit(ltyp[0])*32;
				hexNr= hexNrs[nr];                                           // at place of complete hexagram
				topTriNr = nr%8;
			}
		}
		return makeScreen();
	}

	/**
	 * Builds a fresh view tree on each call from the static state. clickNr above 0 draws the
	 * bottom block, above 3 also the top block, above 5 adds title, image and texts.
	 */
	private static LinearLayout makeScreen() {
		pageLayout = new LinearLayout(context);
		pageLayout.setLayoutParams(createParam(FP,WC));
		pageLayout.setScrollContainer(true);
		pageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		pageLayout.setOrientation(LinearLayout.VERTICAL);
		pageLayout.setBackgroundResource(R.drawable.achtergrond);		

		questionText = new TextView(context);
		questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		questionText.setTextColor(question_color);
		questionText.setBackgroundColor(question_background);

		headText = new TextView(context);
		headText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		headText.setTextColor(head_color);

		// Row views must exist before fillTop and fillBot, which move them into their columns.
		if (clickNr>0) fillLinesLayout();

		pageLayout.addView(questionText, createParam(WC,WC));
		pageLayout.addView(headText, createParam(WC,WC));
		TextView tx = new TextView(context);
		tx.setText(" ");
		tx.setHeight(10);
		pageLayout.addView(tx, createParam(WC,WC));
		topBotLayout = new LinearLayout(context);
		topBotLayout.setOrientation(LinearLayout.VERTICAL);

		if (clickNr>3) {
			fillTop();
			topBotLayout.addView(top, createParam(WC,WC));
			tx = new TextView(context);
			tx.setText(" ");
			tx.setHeight(9);
			topBotLayout.addView(tx,createParam(WC,WC));
		}
		if (clickNr>0){
			fillBot();
			topBotLayout.addView(bot, createParam(WC,WC));
		}
					
		pageLayout.addView(topBotLayout, createParam(WC,WC));
		// hexTxt[0] holds the main text and hexTxt[i+1] the text of line i+1, so each of these
		// arrays needs at least seven entries.
		if (clickNr>5) {
			// This relies on the 64 text arrays having consecutive resource ids starting at
			// R.array.h01. hexNr must be 1..64.
			hexTxt = Priveria_2.context.getResources().getStringArray(R.array.h01+ hexNr -1);
			titles = Priveria_2.context.getResources().getStringArray(R.array.t);
			// Keeps clickNr at 6 for any larger count.
			clickNr = 6;
			questionText.setText(IO.question);
			headText.setText(titles[hexNr-1]);
			ImageView view = new ImageView(context);
			// This relies on the hexagram images having consecutive ids starting at zzhex01.
			view.setImageResource(R.drawable.zzhex01+ hexNr -1);
			view.setAdjustViewBounds(true);
            view.setScaleType(ScaleType.FIT_CENTER);

            view.setLayoutParams(createParam(WC,WC));
			pageLayout.addView(view, createParam(WC,WC));
		
			TextView text = new TextView(context);
			text.setTextColor(text_color);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setText(hexTxt [0]);
			pageLayout.addView(text);
			for (int i=0; i<6; i++) {
				if (ltyp[i]<=0) continue;                                       // don't show this line
				// On a full page every set line is shown; on a lines page only 6 and 9 lines.
				if (!(fullPage || ltyp[i]==6 || ltyp[i]==9)) continue;			// don't show this line

				TextView textHead = new TextView(context);
				textHead.setTextColor(line_head_color);
				textHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textHead.setTypeface(null, Typeface.ITALIC);

				String s;
				// 6 and 8 lines take the line6 heading, 7 and 9 lines the line9 heading, followed
				// by the line number 1..6.
				if (ltyp[i]==6||ltyp[i]==8)
					s = line6+(i+1);
				else
					s = line9+(i +1);
				textHead.setText(s);
				pageLayout.addView(textHead);

				TextView line = new TextView(context);
				line.setTextColor(line_color);
				line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				line.setText(hexTxt [i + 1]);
				pageLayout.addView(line);
			}

			// Differs only when some line is 6 or 9; the section then names the resulting hexagram
			// and shows the first entry of its text array.
			int altHexNr= getAltPageNr(ltyp);
			if (altHexNr!=hexNr) {

				TextView textHead = new TextView(context);
				textHead.setTextColor(alt_head_color);
				textHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textHead.setText("\n"+moves_to+": \"" + titles[altHexNr-1] +"\"");
				pageLayout.addView(textHead);

				TextView line = new TextView(context);
				line.setTextColor(alt_line_color);
				line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				line.setTypeface(null, Typeface.ITALIC);
				line.setText(Priveria_2.context.getResources().getStringArray(R.array.h01+ altHexNr -1)[0]);
				pageLayout.addView(line);
			}


			text = new TextView(context);
			text.setTextColor(text_color);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setText("\n");
			pageLayout.addView(text);
		}
		return pageLayout;
	}
														// array linesLayout (everything set)
														// linesLayout: nummer + image in row
	private static void fillLinesLayout() {
		for (int i=0; i<6; i++) {
			linesLayout[i] = new LinearLayout(context);
			linesLayout[i].setOrientation(LinearLayout.HORIZONTAL);

			nrView[i] = new TextView(context);
			nrView[i].setText(" "+(i +1)+"  ");
			nrView[i].setTextColor(tri_text_color);	                            // darkgreen
			nrView[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			nrView[i].setTypeface(null, Typeface.ITALIC);
			linesLayout[i].addView(nrView[i], createParam(WC,WC));

			lineView[i] = new ImageView(context);
			// Positive types must be 6..9 here, or the lookup would fall outside lineImgID.
			if (ltyp[i]>0) lineView[i].setImageResource(lineImgID[ltyp[i] -6]);
			lineView[i].setAdjustViewBounds(true);
            lineView[i].setScaleType(ScaleType.FIT_CENTER);

            lineView[i].setLayoutParams(createParam(WC,WC));
			linesLayout[i].addView(lineView[i], createParam(WC,WC));
		}
	}

	private static void fillTop() {                                //  homogeneous structure vertical (top down) and horizontal (left right)

		top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setLayoutParams(createParam(FP,WC));

		TextView text = new TextView(context);
		text.setText("  ");
		text.setWidth(50);
		top.addView(text, createParam(WC,WC));
																			// topLinesLayout
		LinearLayout topLinesLayout = new LinearLayout(context);
		topLinesLayout.setOrientation(LinearLayout.VERTICAL);
		topLinesLayout.setGravity(Gravity.TOP);
        topLinesLayout.setLayoutParams(createParam(FP,WC));
        
		for (int i=5; i>=3; i--) {	                                     // only lines pressed
			if (ltyp[i]>0) topLinesLayout.addView(linesLayout[i], createParam(FP,WC));
		}
		top.addView(topLinesLayout, createParam(WC,WC));

		TextView spaceText = new TextView(context);
		spaceText.setText("  ");
		spaceText.setTextColor(text_color);
		spaceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		top.addView(spaceText, createParam(WC,WC));

		LinearLayout triangleTop = new LinearLayout(context);
		triangleTop.setOrientation(LinearLayout.HORIZONTAL);
		triangleTop.setLayoutParams(createParam(FP,WC));
		ImageView triView = new ImageView(context);                        // top triangle
		// Relies on eight trigram drawables with consecutive ids from tri0; -1 shows tri_empty.
		if (topTriNr>=0) triView.setImageResource(R.drawable.tri0 + topTriNr);
		else triView.setImageResource(R.drawable.tri_empty);
		triView.setAdjustViewBounds(true);
        triView.setScaleType(ScaleType.FIT_CENTER);
        triView.setLayoutParams(createParam(WC,WC));
		triangleTop.addView(triView, createParam(WC,WC));
		
		TextView triText = new TextView(context);
		triText.setTextColor(tri_text_color);
		triText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		triText.setTypeface(null, Typeface.ITALIC);
		// The int overload reads a string resource, so the eight names need consecutive ids
		// starting at tri0.
		if (topTriNr>=0) triText.setText(R.string.tri0 + topTriNr);
		else triText.setText(" ");
		triangleTop.addView(triText, createParam(WC,WC));
		top.addView(triangleTop, createParam(WC,WC));	
	}

	private static void fillBot() {

		bot = new LinearLayout(context);
		bot.setOrientation(LinearLayout.HORIZONTAL);
		bot.setLayoutParams(createParam(FP,WC));

		TextView text = new TextView(context);
		text.setText("  ");
		text.setWidth(50);
		bot.addView(text, createParam(WC,WC));

		LinearLayout botLinesLayout = new LinearLayout(context);
		botLinesLayout.setOrientation(LinearLayout.VERTICAL);
		botLinesLayout.setLayoutParams(createParam(FP,WC));
		
		for (int i=2; i>=0; i--) {
			if (ltyp[i]>0) botLinesLayout.addView(linesLayout[i], createParam(FP,WC));
		}
		bot.addView(botLinesLayout, createParam(WC,WC));

		TextView spaceText = new TextView(context);
		spaceText.setText("  ");
		spaceText.setTextColor(text_color);
		spaceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bot.addView(spaceText, createParam(WC,WC));

		LinearLayout triangleBot = new LinearLayout(context);
		triangleBot.setOrientation(LinearLayout.HORIZONTAL);
		triangleBot.setLayoutParams(createParam(FP,WC));
		ImageView botTriView = new ImageView(context);
		if (botTriNr>=0) botTriView.setImageResource(R.drawable.tri0 + botTriNr);
		else  botTriView.setImageResource(R.drawable.tri_empty);
		botTriView.setAdjustViewBounds(true);
        botTriView.setScaleType(ScaleType.FIT_CENTER);
        botTriView.setLayoutParams(createParam(WC,WC));
		triangleBot.addView(botTriView, createParam(WC,WC));

		TextView triText = new TextView(context);
		triText.setTextColor(tri_text_color);
		triText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		triText.setTypeface(null, Typeface.ITALIC);
		if (botTriNr>=0) triText.setText(R.string.tri0 +botTriNr);
		else triText.setText(" ");
		triangleBot.addView(triText, createParam(WC,WC));
		bot.addView(triangleBot, createParam(WC,WC));	
	}

	public static void setClickNr(int n){clickNr=n;}

	/**
	 * Each call returns a new params object, so no two views share one.
	 */
	private static LinearLayout.LayoutParams createParam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height); 		
	}
}
