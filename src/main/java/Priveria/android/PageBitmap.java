/*
 * Renders a reading as one Android bitmap, 480 pixels wide unless the pictures need more: date,
 * question, title, the hexagram picture beside its two trigram pictures and six line images, then
 * wrapped text. createBitmap runs initialize, then getBasics, then makeBitmap twice. The first
 * pass has no canvas and only advances the static cursor bmpHeight to measure the height. The
 * second pass draws into a bitmap of that height. All state is static and shared between the
 * steps, and the background rectangle drawn in the second pass uses coordinates the first pass
 * stored.
 */
package Priveria.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PageBitmap
{
   /**
    * Paints are rebuilt on every createBitmap call so they pick up the current Page colours.
    */
   private static Paint backgroundPaint;
   private static Paint smallPaint;
   private static Paint largePaint;
   private static Paint questionPaint;
   private static Paint lineHeadPaint;
   private static Paint altHeadPaint;
   private static Paint altLinePaint;
   private static Paint triPaint;

   private final static int largeSize = 19;
   private final static int smallSize = 15;
   private final static int triSize   = 12;
   private final static int txtSize = 20;
   private final static int xStart  = 0;

   /**
    * Bounds of the background rectangle. Its x bounds come from getBasics and its y bounds from
    * the previous makeBitmap pass.
    */
   private static float  backgroundXstart;
   private static float  backgroundYstart;
   private static float  backgroundXend;
   private static float  backgroundYend;
   
   private static String line6  = "";
   private static String line9  = "";
   private static int[]  lineImgID = new int[4];
   private static String moves_to = "";

   private static String[] hexTxt;
   private static String altHexTxt;
   private static String title;
   private static String altTitle;
   /**
    * Running baseline cursor during a pass; after the measuring pass it holds the total height
    * needed.
    */
   private static int    bmpHeight = 0;
   /**
    * Starts at 480 and only ever grows, so a wide picture widens every later bitmap too.
    */
   private static int    bmpWidth  = 480;
   private static int    botTriNr = -1;
   private static int    topTriNr = -1;
   private static int    hexNr    = -1;
   private static int    altHexNr = -1;
   private static int    pictureXstart;

   /**
    * Expects six line values, each 6 to 9, because makeBitmap indexes lineImgID with lineType
    * minus 6; the result of the measuring pass is discarded.
    */
   public static Bitmap createBitmap (int[] lineType)
   {
      initialize();
      getBasics (lineType);
      makeBitmap(false, 0, lineType);
      return makeBitmap(true, bmpHeight, lineType);
   }

   private static void initialize()
   {
      backgroundPaint = new Paint() { {setColor(Page.background);  }};
      smallPaint      = new Paint() { {
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(smallSize);
         setColor(Page.text_color);
         }};
      largePaint      = new Paint() { {
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(largeSize); 
         setColor(Color.BLACK);
      }};
      questionPaint   = new Paint() {{
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(smallSize); 
         setColor (Page.question_color);
      }};
      lineHeadPaint   = new Paint() { {
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(smallSize);
         setColor(Page.line_head_color);
      }};
      altHeadPaint    = new Paint() { {
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(smallSize);
         setColor(Page.alt_head_color);
         setTextSkewX(-0.25f);      
         }};
      altLinePaint    = new Paint() { {
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(smallSize);
         setColor(Page.alt_line_color);
         setTextSkewX(-0.25f);      
         }};
      triPaint        = new Paint() { {
         setAntiAlias(true);
         setTextAlign(Paint.Align.LEFT);
         setTextSize(triSize);
         setColor(Page.line_head_color);
         }};
      // The line labels get a trailing space so a line number can be appended directly.
      line6 = Priveria_2.context.getString(R.string.line6)+" ";
      line9 = Priveria_2.context.getString(R.string.line9)+" ";
      lineImgID = new int[]{R.drawable.line6, R.drawable.line7, 
                            R.drawable.line8, R.drawable.line9};
      moves_to = Priveria_2.context.getString(R.string.moves_to);
   }
      
   private static void getBasics(int[] lineType)
   {
      // Only indices 2 and 5 compute anything, and each reads the earlier lines itself, so a
      // non-positive value at those indices leaves the previous call's numbers in place.
      for (int i = 0; i < 6; i++)
      {
         if (lineType[i] > 0)
         {
            if (i == 0) {
               botTriNr = -1;
               topTriNr = -1;
            }
            else if (i == 2) {
               botTriNr = Page.lineBit(lineType[2]) 
                        + Page.lineBit(lineType[1])*2 
                        + Page.lineBit(lineType[0])*4;
            }
            else if (i == 5) {
               int hexIndex = Page.lineBit(lineType[5])    
                            + Page.lineBit(lineType[4])*2  
                            + Page.lineBit(lineType[3])*4
                            + Page.lineBit(lineType[2])*8  
                            + Page.lineBit(lineType[1])*16 
                            + Page.lineBit(lineType[0])*32;
               hexNr = Page.hexNrs[hexIndex];
               topTriNr = hexIndex%8;
            }
         }
      }
      // Resource ids are reached by offsetting from the first id (h01, t, zzhex01, tri0), so these
      // resources must have consecutive ids in hexagram and trigram order.
      hexTxt = Priveria_2.context.getResources().getStringArray(R.array.h01+hexNr-1);
      altHexNr = Page.getAltPageNr(lineType); 
      String[] titles = Priveria_2.context.getResources().getStringArray(R.array.t);
      title = titles[hexNr-1];
      altTitle = titles[altHexNr-1];
      altHexTxt = Priveria_2.context.getResources().getStringArray(R.array.h01+altHexNr-1)[0];
      int leftPictureWidth = BitmapFactory.decodeResource(Priveria_2.context.getResources(), R.drawable.zzhex01+hexNr-1).getWidth();
      int rightPictureWidth = BitmapFactory.decodeResource(Priveria_2.context.getResources(), R.drawable.tri0+topTriNr).getWidth();
      // A 40-pixel gap separates the hexagram picture from the trigram column.
      int widthNeeded  = leftPictureWidth + 40 + rightPictureWidth;
      if (widthNeeded > bmpWidth) bmpWidth = widthNeeded;  
      int spaceLeft = bmpWidth - widthNeeded;
      // When the width was just widened, spaceLeft is 0 and the background spans the full width.
      if (spaceLeft <= 0) {
         backgroundXstart = xStart;
         backgroundXend   = bmpWidth;
         pictureXstart    = 0;
      }
      else {
         // Integer division: with width 480 and pictures 200 and 100 wide, spaceLeft is 140, the
         // background runs 46 to 434 and the picture starts at 70.
         backgroundXstart = spaceLeft/3;
         backgroundXend   = bmpWidth - spaceLeft/3;
         pictureXstart    = spaceLeft/2;
      }
      // Both y bounds are placeholders here; makeBitmap sets them during the measuring pass.
      backgroundYstart = xStart;
      backgroundYend   = backgroundYstart;
   }
   
   /**
    * Greedy word wrap against bmpWidth minus the width of two underscores. Each line after the
    * first begins with two spaces, and the first begins with one space plus the separating space.
    * The buffer holds 100 lines, and the array returned is trimmed to the lines used.
    */
   public static String[] makeLines(Paint paint, String input)
   {
      float margin = paint.measureText("__");
      String[] lineArray = new String[100];
      int count = 0;
      lineArray[count] = " ";
      int coordX;
      String[] words = input.split("\\s+");
      for(int i = 0; i < words.length; i++)
      {
         // The candidate is measured with the word placed before the current line; only the total
         // width matters.
         coordX = (int) paint.measureText(words[i]+" "+lineArray[count]);
         if(coordX > (bmpWidth-margin))
         {
            count++;
            lineArray[count] = "  "+words[i];
         }
         else {
            lineArray[count] += " " + words[i];
         }
      }
      count++;
      String[] lines = new String[count];
      for (int i=0; i<count; i++)
         lines[i] = lineArray[i];
      return lines;
   }
   
   private static Bitmap makeBitmap(boolean forReal, int height, int[] lineType)
   {
      // In the measuring pass bmp and c stay null, and every draw is skipped or guarded.
      Bitmap bmp    = null;
      Canvas c      = null;
      // Resetting the cursor makes both passes lay out identically, so the first pass's final
      // height fits the second.
      bmpHeight     = 30; 

      if (forReal) {
         bmp = Bitmap.createBitmap(bmpWidth, height, Bitmap.Config.ARGB_8888);
         c = new Canvas(bmp);
         c.drawColor(Page.background);
         // This rectangle uses the y bounds the measuring pass stored at its later steps, which is
         // why that pass must run first.
         c.drawRect(backgroundXstart, backgroundYstart, backgroundXend, backgroundYend, backgroundPaint);
      }
      if (!isNullOrEmpty(IO.date)) drawText (c, triPaint, IO.date);
      if (!isNullOrEmpty(IO.question)) drawText (c, questionPaint, IO.question);      
      bmpHeight += 10;
      drawText (c, largePaint, title);
      // The background starts just below the title.
      backgroundYstart   = bmpHeight;
      int yPos = bmpHeight + 20;  // picture start
      Bitmap picture = BitmapFactory.decodeResource(Priveria_2.context.getResources(), R.drawable.zzhex01+hexNr-1);
      // The hexagram picture sits 20 pixels below yPos, while the trigram column starts at yPos
      // itself.
      if (forReal) c.drawBitmap(picture, pictureXstart, yPos+20, null);
      bmpHeight += picture.getHeight()+40;
      int xPos = pictureXstart+picture.getWidth()+40;
      picture = BitmapFactory.decodeResource(Priveria_2.context.getResources(), R.drawable.tri0+topTriNr);
      String triText = Priveria_2.context.getString(R.string.tri0+topTriNr);
      if (forReal) 
      {
         // Each trigram caption is drawn on one line, with its first newline replaced by a space,
         // and it shares its baseline with the top of the picture.
         c.drawText ( triText.replaceFirst("\\n"," "), xPos, yPos, triPaint);
         c.drawBitmap(picture, xPos, yPos, null);
      }
      yPos += picture.getHeight()+10;

      picture = BitmapFactory.decodeResource(Priveria_2.context.getResources(), R.drawable.tri0+botTriNr);
      triText = Priveria_2.context.getString(R.string.tri0+botTriNr);
      if (forReal) 
      {
         c.drawText ( triText.replaceFirst("\\n"," "), xPos, yPos, triPaint);
         c.drawBitmap(picture, xPos, yPos, null);
      }
      yPos += picture.getHeight();
      // Lines are drawn top-down from index 5 to 0, so the first line ends up at the bottom.
      for (int i = 5; i >= 0; i--) // hexagram lines
      {              
         picture = BitmapFactory.decodeResource(Priveria_2.context.getResources(), lineImgID[lineType[i]-6]);
         if (forReal) 
         {
            // The line number's baseline is placed at about the middle of the line image.
            int nrYpos = yPos + (picture.getHeight()+12)/2;
            c.drawText (""+(i+1), xPos, nrYpos, triPaint);
            c.drawBitmap(picture, xPos+20, yPos, null);
         }
         yPos += picture.getHeight();
         // A 10-pixel gap separates the upper three lines from the lower three.
         if (i == 3) yPos+=10; 
      }
      backgroundYend = yPos + 10;
      // This replaces the height added after the hexagram picture, because the line column is
      // taken to reach lower.
      bmpHeight = yPos+40;
      // Entry 0 is the main text, and entry l+1 is the text for line l.
      drawText (c, smallPaint, hexTxt[0]);
      for (int l = 0; l < 6; l++)
      {
         // Only values 6 and 9 get their line text. A 6 is labelled with line6, a 9 with line9,
         // and the label is numbered from 1.
         if ((lineType[l] == 6) || (lineType[l] == 9))
         {
            String lineHead;
            if ((lineType[l] == 6) || (lineType[l] == 8)) 
                lineHead = line6+(l+1);
            else lineHead = line9+(l+1);
            drawText (c, lineHeadPaint, lineHead+":");
            drawText (c, smallPaint, hexTxt[l+1]);
         }
      }
      // The text about the other hexagram appears only when the lines lead to a different hexagram
      // number.
      if (altHexNr != hexNr) {
         drawText (c, altHeadPaint, moves_to+" "+'"'+altTitle+'"');
         drawText (c, altLinePaint, altHexTxt);
      }
      return bmp;     
   }

   /**
    * Each wrapped line advances the cursor by 20 pixels, and the cursor moves even when there is
    * no canvas, which is what lets the first pass measure.
    */
   private static void drawText(Canvas c, Paint paint, String text)
   {         
      String[] txt = makeLines(paint, text);
      for (String t: txt)
      {
         if (c != null) c.drawText(t, xStart, bmpHeight, paint);
         bmpHeight += txtSize;
      }      
   }
   
   private static boolean isNullOrEmpty(String value)
   {
      // The non-short-circuit | is harmless here because equals returns false for a null argument.
      return (value == null) | "".equals(value);
   }
}
