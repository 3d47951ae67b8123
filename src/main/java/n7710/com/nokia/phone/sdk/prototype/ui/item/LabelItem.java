package n7710.com.nokia.phone.sdk.prototype.ui.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

/**
 * Text item that supports styles.
 *
 */
public class LabelItem extends Item2
{
   private static final int LINE_GAP=0;

   private static final int MAX_LINES=50;

   protected static final int FLAG_WRAP=2;
   protected static final int FLAG_FOCUSED=4;
   protected static final int FLAG_METRICS=8;

   protected static final int FLAG_SINGLE_LINE=64;

   protected static final int FLAG_8=8;

   protected static final int STATE_FLAG=1;
   protected static final int STATE_FLAG_2=2;

   protected String text;

   protected GDIFont font;
   protected int lineCount;

   protected int flags;

   protected int lineSpacing=0; // extra interline spacing to add

   private TextState textState;

   private int scratch;

   public static boolean globalFlag;

   /** Create a new, empty text String */
   public LabelItem()
   {
      font=GDIFont.getDefaultFont();
      textState=new TextState();
   }

   private void ensureState()
   {
      if (textState==null)
      {
         textState=new TextState();
         textState.maxLines=MAX_LINES;
      }
   }

   private int computeHeight()
   {
      int newLineCount=lineCount;

      if (newLineCount>MAX_LINES)
         newLineCount=MAX_LINES;

      if ((flags&FLAG_METRICS)>0)
         return (layout.topInset+layout.bottomInset)+lineSpacing*(newLineCount-1)
            +newLineCount*textState.lineHeight;

      return (layout.topInset+layout.bottomInset)+lineSpacing*(newLineCount-1)
         +newLineCount*(font.getHeight()+LINE_GAP);
   }


   private int maxLineWidth(String s)
   {
      int charnum;
      int maxWidth=0;
      int thisWidth;
      String thisLine;

      while(true)
      {
         charnum=indexOfNewline(s);
         if (charnum<0)
         {
            thisLine=s;
         }
         else
         {
            thisLine=s.substring(0,charnum);
         }

         thisWidth=font.stringWidth(thisLine);
         if (thisWidth>maxWidth)
            maxWidth=thisWidth;

         if (charnum<0)
            return maxWidth;
         s=s.substring(charnum+1);
      }
   }

   static int indexOfNewline(String s)
   {
      char[] p=s.toCharArray();

      for (int i=0;i<p.length;++i)
      {
         if (p[i]=='\n' | p[i]=='\r')
            return i;
      }
      return -1;
   }

   static int countLines(String s, int[] results, TextState ts)
   {
      results[0]=1;

      if (s!=null)
      {
         char[] p=s.toCharArray();
         for (int i=0;i<p.length;++i)
         {
            if (p[i]=='\n'||p[i]=='\r')
               ++results[0];
         }
      }

      int theLimit=(ts!=null)?ts.maxLines:MAX_LINES;
      if (theLimit>0&&theLimit<results[0])
         results[0]=theLimit;
      return -1;
   }

   /**
    * Set the contents of this text string.
    * A single trailing line break is dropped.
    * @param s the new text; may be null.
    */
   public void setText(String s)
   {
      int[] results=new int[1];
      String thisString=s;

      if (s!=null&&s.length()>0)
      {
         char lastChar=s.charAt(s.length()-1);
         if (lastChar=='\n'||lastChar=='\r')
         {
            thisString=s.substring(0, s.length()-1);
         }
      }

      text=thisString;

      ensureState();
      textState.breaks.removeAllElements();

      countLines(text,results,textState);
      lineCount=results[0];

   }

   /**
    * Get the text string that this object contains.
    * @return Returns the text string that this object contains, or null.
    */
   public String getText()
   {
      return text;
   }

   /**
    * Set the font for this text string.
    */
   public void setFont(GDIFont s)
   {
      font=s;
   }

   /**
    * Get the font for this text string.
    */
   public GDIFont getFont()
   {
      return font;
   }


   /**
    * Get the count of lines in this text item.
    * @return the count of lines in this text item.
    */
   public int getLineCount()
   {
      return lineCount;
   }

   /** Set word wrapping for this text item
    * @param f true to enable word wrapping, false to disable.
    */
   public void setWrap(boolean f)
   {
      if (f)
         flags|=FLAG_WRAP;
      else
         flags&=~FLAG_WRAP;
   }

   /** true if word wrapping is set on this text item. */
   public boolean isWrap()
   {
      return ((flags&FLAG_WRAP)>0);
   }


   public void setFocused(boolean f)
   {
      if (f)
         flags|=FLAG_FOCUSED;
      else
         flags&=~FLAG_FOCUSED;
   }

   /** true if this text item is focused. */
   public boolean isFocused()
   {
      return ((flags&FLAG_FOCUSED)>0);
   }


   public void setSingleLine(boolean f)
   {
      if (f)
         flags|=FLAG_SINGLE_LINE;
      else
         flags&=~FLAG_SINGLE_LINE;
   }

   public boolean isSingleLine()
   {
      return ((flags&FLAG_SINGLE_LINE)>0);
   }



   /** Turns the break state on, or clears it and undoes the stored breaks. */
   public void setApplyBreaks(boolean f)
   {
      if (f)
      {
         flags&=~FLAG_SINGLE_LINE;
         textState.state|=STATE_FLAG;
         return;
      }

      textState.state=0;

      if (text==null||textState==null)
         return;

      applyBreaks();
   }

   /** true if the break state has been turned on. */
   public boolean isStateSet()
   {
      return (textState.state&STATE_FLAG)>0;
   }

   public void setWrapWidth(int wrapWidth)
   {
      ensureState();

      textState.wrapWidth=wrapWidth;

      if (isSingleLine())
      {
         updateLines();
      }
      else if (isStateSet())
      {
      }

   }

   public void setMaxLines(int maxLines)
   {
      ensureState();
      textState.maxLines=maxLines;
      if (maxLines>0)
      {
         if (lineCount>maxLines)
            lineCount=maxLines;
      }
   }

   public int getMaxLines()
   {
      return MAX_LINES;
   }


   public void setLineLimit(int lineLimit)
   {
      ensureState();
      textState.lineLimit=lineLimit;
   }


   public int getLineSpacing()
   {
      return lineSpacing;
   }

   public int getLineOffset()
   {
      if (textState!=null)
      {
         return ((flags&FLAG_METRICS)>0)?textState.offset:0;
      }

      return 0;
   }

   public Offset getSize()
   {
      return size;
   }


   /** Sets the line advance and the baseline offset used instead of the font's metrics. */
   public void setLineMetrics(int advance, int baseline)
   {
      ensureState();
      textState.lineHeight=advance;
      textState.baseline=baseline;
      flags|=FLAG_METRICS;
   }

   /** Fills adv with the line advance and baseline, or zeros if no metrics are set. */
   public void getLineMetrics(int[] adv)
   {
      adv[0]=0;
      adv[1]=0;
      if ((flags&FLAG_METRICS)==0)
      {
         return;
      }

      if (textState==null)
      {
         return;
      }

      adv[0]=textState.lineHeight;
      adv[1]=textState.baseline;
   }

   public Offset getPreferredSize()
   {
      return measure(text);
   }


   // size this item wants for the given text, limited to the wrap width
   protected Offset measure(String theText)
   {
      int theWidth=maxLineWidth(theText);

      if (isSingleLine()&&(textState!=null)&&(textState.wrapWidth>0))
      {
         if (theWidth>textState.wrapWidth)
            theWidth=textState.wrapWidth;
      }
      else if (isStateSet()&&(textState!=null)&&(textState.wrapWidth>0))
      {
         if (theWidth>textState.wrapWidth)
            theWidth=textState.wrapWidth;
      }

      return new Offset(layout.leftInset+layout.rightInset+theWidth,computeHeight());
   }

   // re-wraps a single-line item when its width changes
   protected void SizeChanged()
   {
      if (!isSingleLine())
         return;

      int newWidth=size.dx-(layout.leftInset+layout.rightInset);

      if (text==null||textState==null||textState.wrapWidth==newWidth)
         return;

      if (textState.wrapWidth<=0)
         return;

      textState.wrapWidth=newWidth;

      updateLines();
   }

   private void updateLines()
   {
      wrapLines(textState.wrapWidth);

      int[] results=new int[1];
      countLines(text,results,textState);
      lineCount=results[0];
   }

   private void countLines(String theLine, int[] results)
   {
      results[0]=1;
      char[] p=theLine.toCharArray();

      for (int i=0;i<p.length;++i)
      {
         if (p[i]=='\n'||p[i]=='\r')
            ++results[0];
      }
   }

   /** Undoes the stored wrap points, last first, and recounts the lines. */
   private void applyBreaks()
   {
      int breakCount=textState.breaks.size();

      WrapPoint wp=new WrapPoint();

      StringBuffer newText=new StringBuffer(text);

      for (int i=breakCount-1;i>=0;--i)
      {
         wp=(WrapPoint)textState.breaks.elementAt(i);

         if (wp.isSpace)
         {
            newText.setCharAt(wp.position,' ');
         }
         else
         {
            newText.delete(wp.position,wp.position+1);
         }
      }

      textState.breaks.removeAllElements();

      text=newText.toString();

      int[] results=new int[1];
      countLines(text,results);
      lineCount=results[0];
   }


   // records a wrap point for the given width; returns -1
   private int wrapLines(int w)
   {
      int l=-1;

      if (w<=0)
         return l;

      applyBreaks();

      StringBuffer sb=new StringBuffer(text);

      int currPos=0;
      int breakPos=0;
      int advance=0;

      WrapPoint wp=new WrapPoint();

      for (;sb.length()>0;sb=new StringBuffer(sb.toString().substring(0,currPos)))
      {
         if (textState.lineLimit>0&&lineCount>=textState.lineLimit)
            return -1;

         int fitC=fitChars(sb.toString(),font,w);

         // if the whole line fits, we're done
         if (sb.length()<=fitC||fitC==0)
            break;

         // a hard return inside the fitting part wins
         int fitI=indexOfNewline(sb.toString());
         if (fitI<=fitC&&fitI!=-1)
         {
            advance=fitI+1;
            breakPos=fitI;
         }

         char thisChar=sb.charAt(breakPos);
         if (thisChar!='\n'&&thisChar!='\r')
         {
            wp.position=breakPos+currPos;
            wp.isSpace=sb.charAt(breakPos)==' ';

            textState.breaks.addElement(wp);

            if (l==-1)
               break;

            if (wp.isSpace)
            {
               sb.setCharAt(wp.position,'\n');
               ++lineCount;
            }
         }

         currPos+=advance;
      }

      if (l!=-1)
      {
         applyBreaks();
      }

      return l;
   }

   /**
    * Splits s at its line breaks and stores the width and break index
    * of each line, up to MAX_LINES lines.
    */
   private void collectLines(String s, LineList v, GDIFont style)
   {
      int counter=0;

      while (true)
      {
         int charnum=indexOfNewline(s);
         String thisLine=s;
         if (charnum>=0)
         {
            thisLine=thisLine.substring(0,charnum!=0?charnum-1:0);
         }

         LineSegment segment=new LineSegment();
         segment.width=style.stringWidth(thisLine);
         segment.newlineIndex=charnum;
         v.add(segment);

         if (charnum<0)
            return;

         counter++;
         if (counter==MAX_LINES)
            return;

         s=s.substring(charnum+1);
      }
   }


   protected void Draw(GDIGraphics g, Rect r)
   {
      if (text==null)
            return;

      g.setFont(font);

      int textColor=0xff000000; // black

      if (isWrap())
      {
         g.setFont(new GDIFont(font.getFace(), font.getStyle()|4, font.getSize()));

         textColor=0xff0000ff;
      }

      Rect currBounds=getBounds();

      int spaceLeft=currBounds.getHeight()-computeHeight();
      int yEffectOne=0; // space above the current line
      int yEffectTwo=0; // space added below the last line

      if (spaceLeft>0)
      {
         switch(anchor&0x30)
         {
           case 16:
             yEffectTwo+=spaceLeft;
             break;
           case 32:
             yEffectOne+=spaceLeft;
             break;
           case 48:
           {
             int vAlign_center=spaceLeft/2;
             yEffectOne+=spaceLeft-vAlign_center;
             yEffectTwo+=vAlign_center;
             break;
           }
           default:
             break;
         }
      }

      String localText=text;
      Rect newBounds=layout.offsetBounds(currBounds);
      Rect newBounds_2=new Rect(newBounds);

      boolean clipped=false;
      int base;
      int adv;

      if ((flags&FLAG_METRICS)>0)
      {
         base=textState.baseline;
         adv=textState.lineHeight;
      }
      else
      {
         int height=font.getHeight();
         int baseline=font.getBaselinePosition();

         yEffectOne+=baseline;
         yEffectTwo-=baseline;
         base=height-baseline;
         adv=height+LINE_GAP;
      }

      LineList lines=new LineList();
      collectLines(text,lines,font);

      int i=0;
      while (true)
      {
         LineSegment segment=lines.get(i);

         String lineText=localText;
         if (segment.newlineIndex>=0)
            lineText=localText.substring(0,segment.newlineIndex);

         int lineBottom=adv+yEffectOne;

         i++;
         boolean lastLine=(i==lineCount)||(i==MAX_LINES);

         if (lastLine)
            lineBottom+=yEffectTwo;

         newBounds_2.bottomRight.y=newBounds_2.topLeft.y+lineBottom;

         if (newBounds_2.bottomRight.y>currBounds.bottomRight.y)
         {
            newBounds_2.bottomRight.y=currBounds.bottomRight.y;
            clipped=true;
         }

         int newW=newBounds_2.getWidth();

         boolean needsClipping=segment.width>newW;

         if (!needsClipping&&(segment.newlineIndex<0||!lastLine))
         {
            g.setColor(textColor);
            g.drawString(lineText,newBounds_2.topLeft.x,newBounds_2.topLeft.y+base,68);
         }
         else
         {
            localText=TextWrapper.fitText(localText.toCharArray(),font,newW);
            g.setColor(textColor);
            g.drawString(localText,newBounds_2.topLeft.x,newBounds_2.topLeft.y+base,68);
         }

         if (segment.newlineIndex<0||clipped||lastLine)
            return;

         localText=localText.substring(segment.newlineIndex+1);

         // advance to next line
         newBounds_2.topLeft.y=newBounds_2.bottomRight.y;
         yEffectOne=lineSpacing;
      }
   }

   /**
    * Find out how many characters will fit into the given width.
    *
    * @param s The text to fit
    * @param style The GDIFont style of the text
    * @param width The width allocated to display this text
    * @return the index of the last character that fits, 0 if the first
    * character does not fit, or the length if all characters fit
    */
   private int fitChars(String s,GDIFont style,int width)
   {
      if (s==null&&s.length()==0)
         return 0;

      int curX=0;

      char[] p=s.toCharArray();
      for (int node=0;node<p.length;++node)
      {
         curX+=style.charWidth(p[node]);
         if (curX>width)
         {
            if (node==0)
               return node;

            return node-1;
         }
      }

      return p.length;
   }
}
