/*
 * Labelled single-line input field fed by onKey, either with characters typed on a full keyboard
 * or with phone keys decoded by multi-tap. Pressing a confirm key copies text into buffer; keys
 * then edit buffer and move cursorPos, and confirming copies buffer back into text. drawFrame
 * reads the same state to paint the label, the text with cursor and horizontal scrolling, and a
 * strip above the field showing remaining characters, input mode and pending multi-tap choices.
 * isBusy is where a pending multi-tap character is committed after a pause.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Labelled one-line text field edited in place. While editing, keys change a copy in buffer, and
 * text is replaced only on confirm. The table is indexed by modeCode plus key minus '/', so
 * '/' picks the first row of a block and '9' the eleventh. Every entry is a single character.
 */
public final class TextInputItem extends Item
{
	// multi-tap characters for keys '/'..'9', eleven rows per input mode (modeCode is the row offset)
	private static final String[][] multiTapTable = 
			{
		{  " ",  "*",  "#",  "_" },
		{  "+",  "(",  ")",  "0" },
		{  ".",  ",",  "-",  "/",  ":", ";", "1" },
		{ "a", "b", "c", "2" },
		{ "d", "e", "f", "3" },
		{ "g", "h", "i", "4" },
		{ "j", "k", "l", "5" },
		{ "m", "n", "o", "6" },
		{ "p", "q", "r", "s", "7" },
		{ "t", "u", "v", "8" },
		{ "w", "x", "y", "z", "9" },

		{  " ",  "*",  "#",  "_" },
		{  "+",  "(",  ")",  "0" },
		{  ".",  ",",  "-",  "/",  ":", ";",  "1" },
		{ "A", "B", "C", "2" },
		{ "D", "E", "F", "3" },
		{ "G", "H", "I", "4" },
		{ "J", "K", "L", "5" },
		{ "M", "N", "O", "6" },
		{ "P", "Q", "R", "S", "7" },
		{ "T", "U", "V", "8" },
		{ "W", "X", "Y", "Z", "9" },

		{ "." }, { "0" }, { "1" }, { "2" }, { "3" },
		{ "4" }, { "5" }, { "6" }, { "7" }, { "8" }, { "9" },
		{ "#", "*" },
		{ "0", "+" },

		{ "1" }, { "2" }, { "3" }, { "4" }, { "5" },
		{ "6" }, { "7" }, { "8" }, { "9" },

		{ ".", "\u00b0", "'" },
		{ "0" },
		{ "1", "-" }, { "2" }, { "3", "E" },
		{ "4" }, { "5" }, { "6" }, { "7" }, { "8" },
		{ "9", "W" },

		{ ".", "\u00b0", "'" },
		{ "0" },
		{ "1", "-" },
		{ "2" }, { "3" },
		{ "4" }, { "5" }, { "6", "N" }, { "7", "S" }, { "8" },
		{ "9" },
	
		{ "A", "B", "C", "D", "E", "F" },
		{ "0" }, { "1", "A" }, { "2", "B" }, { "3", "C" },
		{ "4", "D" }, { "5", "E" }, { "6", "F" }, { "7" }, { "8" }, { "9" },
			  
			};
 	
	private static  Font plainFont = Font.getFont ( Font.FACE_MONOSPACE , Font.STYLE_PLAIN , Font.SIZE_SMALL );
	private static  Font boldFont = Font.getFont ( Font.FACE_MONOSPACE , Font.STYLE_BOLD , Font.SIZE_SMALL );


    /**
     * text is the committed value shown when not editing; buffer holds the working copy from the
     * start of an edit until it is confirmed or cancelled.
     */
    private String label, text;
    private StringBuffer buffer;
	/**
	 * inputMode 0–5 decides which characters are accepted, maxLength caps buffer length, and a
	 * positive labelPercent fixes the label column as a percentage of the inner width.
	 */
	private int inputMode, maxLength, labelPercent;
	/**
	 * multiTapPending means the character at cursorPos was just inserted by multi-tap and can
	 * still be cycled; the cursor sits before it until it is committed.
	 */
	private boolean editing = false, multiTapPending = false;
	private long lastKeyTime;
    /**
     * modeCode is the first multiTapTable row of the current block (0 or 11 for letters, then 22,
     * 33, 44, 55, 66), tapIndex the entry shown for the pending key, lastKey that key, and
     * scrollOffset the pixels of text hidden at the left.
     */
    private int cursorPos, modeCode, tapIndex, lastKey, scrollOffset;
	/**
	 * Scratch values for drawFrame, which reuses them for strip widths and as a loop index, so
	 * they carry nothing between calls.
	 */
	private int labelWidth, textWidth;
	private String displayText;


    public TextInputItem (Object value, int id, String label, String text, 
			final int inputMode, final int maxLength, final int labelPercent)
    {
    	super (value, id);
        
        this.label = label;
        this.text = text;
        this.inputMode = inputMode;
        this.maxLength = maxLength;
        this.labelPercent = labelPercent;
        
        // Mode 0 starts on the upper-case block; a mode outside 0–5 leaves modeCode at 0, the
        // lower-case block.
        switch ( inputMode ) {
		case 0:
			modeCode = 11;
			break;
		case 1:
			modeCode = 22;
			break;
		case 2:
			modeCode = 33;
			break;
		case 3:
			modeCode = 44;
			break;
		case 4:
			modeCode = 55;
			break;
		case 5:
			modeCode = 66;
			break;
		}
    }


    public final int getKind()
    {
        return 4;
    }

    
    public final void drawFrame (Graphics g, int xOrig, int yOrig, int w, int h, boolean selected)
    {
    	super.drawFrame (g, xOrig, yOrig, w, h, selected);

        // All drawing below uses an area inset by 2 px on each side of the given rectangle.
        xOrig+=2;
    	yOrig+=2;
    	w-=4;
    	h-=4;

    	// Example: with an inner width of 120, labelPercent 25 gives a 30 px label column;
    	// labelPercent 0 gives the label's own width, capped at 60.
    	if (labelPercent>0)
    	{
    		labelWidth=w*labelPercent/100;
    	} else
    	{
    		labelWidth=plainFont.stringWidth(label);
        	if ( labelWidth > ( w/2 ) )
                labelWidth=w/2;
    	}
        
        g.setFont (plainFont);
    	// Clipping to the label column cuts off a long label instead of letting it run into the
    	// value.
    	g.setClip (xOrig, yOrig, labelWidth, h);
        g.setColor (0x00000000);
        g.drawString (label, xOrig, yOrig, Graphics.LEFT|Graphics.TOP);
        
        g.setFont (boldFont);
    	// This clip stays in force while the value text and cursor are drawn, so text scrolled
    	// past either edge of the value area is hidden.
    	g.setClip (xOrig+labelWidth, yOrig, w-labelWidth, h);
        
        g.setColor (0x00ffffff);
        g.fillRect (xOrig+labelWidth, yOrig, w-labelWidth, h);

        if (editing) {

            // draw text
            displayText=buffer.toString ();
    		textWidth=boldFont.substringWidth (displayText, 0, cursorPos);
        	// The cursor is blue while a character can still be added or a pending one cycled, and
        	// red once the buffer is full.
        	if ( multiTapPending || buffer.length()<maxLength )
        		g.setColor (0x000000bf);
        	else
        		g.setColor (0x00bf0000);
    		
	        // Keeps the cursor at least 15 px from the right edge of the value area. Example: a
	        // 100 px value area, cursor at 120 and offset 0 gives 120 > 85, so the offset becomes
	        // 35 and the cursor is drawn 85 px in.
	        if (textWidth-scrollOffset>w-labelWidth-15)
	        	scrollOffset=textWidth-(w-labelWidth-15);
	        // Keeps the cursor at least 10 px from the left edge: cursor at 20 with offset 35
	        // gives 20 < 45, so the offset becomes 10; a negative result is clamped to 0 below.
	        if (textWidth<scrollOffset+10)
	        	scrollOffset=textWidth-10;
	        if (scrollOffset<0)
	        	scrollOffset=0;
	        
	        //cursor
            g.fillRect (xOrig+labelWidth+1+textWidth-scrollOffset, yOrig, 2, h);
    		g.setColor (0x00000000);
            g.drawString (displayText, xOrig+labelWidth+1-scrollOffset, yOrig, Graphics.LEFT|Graphics.TOP);
            g.setFont (boldFont);
            
            // character counter
            displayText=""+(maxLength-buffer.length());
            // labelWidth now holds the width of each strip: its text plus 3 px of padding on each
            // side.
            labelWidth=6+boldFont.stringWidth (displayText);
            // The strips are drawn in a row of the same height placed 1 px above the field's inner
            // top, outside the item's own rectangle.
            yOrig-=h+1;
        	g.setClip (xOrig, yOrig, w, h);
            g.setColor(0x00ffffa0);
            g.fillRect (xOrig+w-labelWidth, yOrig, labelWidth, h);
            g.setColor (0x00000000);
            g.drawString (displayText, 3+xOrig+w-labelWidth, yOrig, Graphics.LEFT|Graphics.TOP);
            // Strips fill from the right; w shrinks by each strip's width plus a 4 px gap, so the
            // next strip sits to its left.
            w-=labelWidth+4;

            // mode indicator
            switch (modeCode) {
			case 0:
				displayText="a";
				break;
			case 11:
				displayText="A";
				break;
			case 22:
				displayText="1";
				break;
			case 33:
				displayText="#";
				break;
			case 44:
				displayText="EW\u00b0'";
				break;
			case 55:
				displayText="NS\u00b0'";
				break;
			case 66:
				displayText="HEX";
				break;
			}
            labelWidth=6+boldFont.stringWidth (displayText);
        	g.setClip (xOrig+w-labelWidth, yOrig, labelWidth, h);
            g.setColor(0x00ffffa0);
            g.fillRect (xOrig+w-labelWidth, yOrig, labelWidth, h);
            g.setColor (0x00000000);
            g.drawString (displayText, 3+xOrig+w-labelWidth, yOrig+1, Graphics.LEFT|Graphics.TOP);
            w-=labelWidth+4;
            
            // multitap indicator
            if (multiTapPending){
            	displayText="";
                // Joins the pending key's row into one string of candidates in cycling order, with
                // textWidth borrowed as the index.
                for (textWidth=0; textWidth<multiTapTable[modeCode+lastKey-'/'].length; textWidth++){
                	displayText=displayText+multiTapTable[modeCode+lastKey-'/'][textWidth];
                }
                labelWidth=6+boldFont.stringWidth (displayText);
            	
            	g.setClip (xOrig+w-labelWidth, yOrig, labelWidth, h);
		        g.setColor(0x00ffffa0);
		        g.fillRect(xOrig+w-labelWidth, yOrig, labelWidth, h);

		        // draw selection
		        g.setColor(0xff3fff3f);
		        // Highlights the candidate at tapIndex: x is the strip's left edge plus the width
		        // of the earlier candidates plus 2, and the width is that one character plus 1.
		        textWidth=boldFont.substringWidth (displayText, 0, tapIndex)+xOrig+w-labelWidth+2;
		    	g.fillRect (textWidth, yOrig, boldFont.substringWidth (displayText, tapIndex, 1)+1, h);
	        	g.setColor (0x00000000);

		        // draw letters
	          	g.drawString(displayText, 3+xOrig+w-labelWidth, yOrig+1, Graphics.LEFT|Graphics.TOP);
            }
            
        } else {
        	g.setColor(0x00000000);
        	// Not editing: the committed text is drawn from the start of the value area with no
        	// scrolling, so a long value is cut at the clip edge.
        	g.drawString(text, xOrig+labelWidth+1, yOrig, Graphics.LEFT|Graphics.TOP);
        }
    }


    /**
     * Outside edit mode only the confirm codes -5 and -6 act, starting an edit. The result is the
     * editing flag afterwards, except that cancel returns true although editing has ended.
     */
    public final boolean onKey (int c) {
        if (editing)
        {
        	switch (c) {
        	
        	// cancel editing
        	case -11:
        	case 993:
        		// Cancel leaves text untouched, so the edits in buffer are dropped.
        		editing = false;
        		return true;
            // delete
            case -8:
            case -7:
            case 992:
                // A pending character sits at cursorPos and is the one removed; at position 0 the
                // character after the cursor is removed; otherwise the one before it is removed
                // and the cursor steps back.
                if (buffer.length()>0)
                {
                    if (cursorPos==0 || multiTapPending)
                        buffer.deleteCharAt (cursorPos);
                    else
                        buffer.deleteCharAt (--cursorPos);
                }
            	multiTapPending=false;
            	break;
            
            // confirm editing
            case -6:
            case -5:
            	editing = false;
            	// This is the only place where edited content replaces text; the method then
            	// returns false.
            	text=buffer.toString ();
            	break;
            // Moving the cursor commits a pending multi-tap character where it stands.
            case -2:
                cursorPos=buffer.length ();
                multiTapPending=false;
            	break;
            case -1:
                cursorPos=0;
                multiTapPending=false;
            	break;
            case -3:
            case 997:
            	if (cursorPos>0)
                    cursorPos--;
                multiTapPending=false;
            	break;
            case -4:
            case 996:
            	if (cursorPos<buffer.length ())
                    cursorPos++;
                multiTapPending=false;
            	break;
            // '#' is handled as the '/' multi-tap key
            case Canvas.KEY_POUND:
            case 1035:
            	// When KeyMapper.isQwertyKeyboard() is true, '#' is left unchanged and is inserted as
            	// itself below. A held '#' (1035) also becomes '/'.
            	if (KeyMapper.isQwertyKeyboard())
            		break;
            	// With c rewritten, the multi-tap step treats '#' as the key for the block's first
            	// row, e.g. space, '*', '#', '_' in the letter blocks.
            	c = '/';
            	break;
		case Canvas.KEY_STAR:
			if (KeyMapper.isQwertyKeyboard())
				break;
			// Only mode 0 has a second block: modeCode toggles 11 → 0 → 11, switching between
			// upper- and lower-case letters. '*' (42) is below '/', so the multi-tap step inserts
			// nothing for it.
			switch (inputMode) {
			case 0:
				modeCode += 11;
				if (modeCode >= 22)
					modeCode = 0;
				break;
			default: // no mode selectable
				break;
			}
			break;
        	}

            // Every key, including those handled above, reaches this step. With
            // KeyMapper.isQwertyKeyboard() true, c is a character code filtered per input mode; otherwise
            // only '/'..'9' drive multi-tap. The negative and 99x codes above match no character
            // range here.
            if (KeyMapper.isQwertyKeyboard ())
            {
		    	// On a full keyboard the typed character is inserted at the cursor, which then
		    	// advances, only if the mode accepts it and the buffer is below maxLength; any
		    	// other key is ignored.
		    	switch (inputMode) {
	        	case 0:
	        		// Mode 0 accepts codes 32–127 except the double quote.
	        		if (c != '"' && c >= 32 && c <= 127 && buffer.length () < maxLength) {
	        			buffer.insert(cursorPos++, (char) c);
	        		}
	        		break;
	        	case 1:
	        		if (((c >= '0' && c <= '9') || c == '.')
	        				&& buffer.length () < maxLength) {
	        			buffer.insert (cursorPos++, (char) c);
	        		}
	        		break;
	        	case 3:
	        		if (((c >= '0' && c <= '9') || c == '.' || c == ':' || c == '\'' || c == '-' || c == 'w' || c == 'e' || c == 'W' || c == 'E')
	        				&& buffer.length () < maxLength) {
	        			// ':' is stored as the degree sign; modes 3 and 4 differ only in accepting
	        			// E/W or N/S.
	        			if (c == ':') c = '\u00b0';
	        			buffer.insert (cursorPos++, (char) c);
	        		}
	        		break;
	        	case 4:
	        		if (((c >= '0' && c <= '9') || c == '.' || c == ':' || c == '\'' || c == '-' || c == 's' || c == 'n' || c == 'S' || c == 'N')
	        				&& buffer.length () < maxLength) {
	        			if (c == ':') c = '\u00b0';
	        			buffer.insert (cursorPos++, (char) c);
	        		}
	        		break;
	        	case 2:
	        		if (((c >= '0' && c <= '9') || c == '*' || c == '#')
	        				&& buffer.length () < maxLength) {
	        			buffer.insert(cursorPos++, (char) c);
	        		}
	        		break;
	        	case 5:
	        		// Hex digits are stored in the case they were typed.
	        		if (((c >= '0' && c <= '9') || c >=  'a'
	        				&& c <= 'f' || c >= 'A' && c <= 'F')
	        				&& buffer.length () < maxLength) {
	        			buffer.insert(cursorPos++, (char) c);
	        		}
	        		break;
		    	}
            } else
            {
            	// Example with modeCode 11: '2' inserts 'A' with the cursor before it; further '2'
            	// presses while pending replace it with 'B', 'C', '2' and back to 'A'; pressing
            	// '3' instead moves past the pending letter and inserts 'D'.
            	if (c >= '/' && c <= '9'){
                	if (	multiTapPending &&
                			lastKey == c){
                        if (++tapIndex >= multiTapTable[modeCode+c-'/'].length)
                                tapIndex=0;  // reset cycle
                        buffer.deleteCharAt (cursorPos);
                        buffer.insert (cursorPos, multiTapTable[modeCode+c-'/'][tapIndex]);
                	} else {
    	                // When the buffer is full nothing is inserted, but a pending character is
    	                // still committed by moving the cursor past it.
    	                if (buffer.length ()<maxLength)
    	                {
                			if (multiTapPending)
                				cursorPos++;
    		                multiTapPending = false;
    		        		tapIndex=0;
                            buffer.insert (cursorPos, multiTapTable[modeCode+c-'/'][tapIndex]);
                    		// Rows with one entry, such as every key in mode 1, insert and commit
                    		// at once; longer rows leave the character pending.
                    		if (multiTapTable[modeCode+c-'/'].length>1){
                    			multiTapPending = true;
                    		} else {
                    			cursorPos++;	// single char on key
                    		}
                    	} else if (multiTapPending)
                    	{
    	                    multiTapPending = false;
                			cursorPos++;
                    	}
                	}
                	// lastKey is recorded even when nothing was inserted, so a repeat press counts
                	// as a cycle only while multiTapPending is also set.
                	lastKey = c;
                }

            }
            lastKeyTime=System.currentTimeMillis();
        } else {
        	switch (c) {
        	case -6:
        	case -5:
    			editing = true;
            	// Each edit starts from a fresh copy of text sized to maxLength, with the cursor
            	// at the end and any earlier case toggle reset by the mode switch below.
            	buffer=new StringBuffer (maxLength).append (text);
            	multiTapPending = false;
                cursorPos=text.length ();
		        switch (inputMode) {
		        case 0:
		    		modeCode=11;
		    		break;
		        case 1:
		    		modeCode=22;
		    		break;
		        case 2:
		    		modeCode=33;
		    		break;
		        case 3:
		    		modeCode=44;
		    		break;
		        case 4:
		    		modeCode=55;
		    		break;
		        case 5:
		    		modeCode=66;
		    		break;
				}
        	}
        }
        return editing;
    }


    public final boolean isBusy ()
    {
    	// Commits a character pending for more than 400 ms by moving the cursor past it; false is
    	// returned in every case.
    	if (editing && multiTapPending)
    		if ((int)(System.currentTimeMillis()-lastKeyTime)>400)
    		{
    			multiTapPending=false;
    			cursorPos++;
    		}
    	return false;
    }

    
    public final void setText (String text)
    {
        // Replaces the committed value and leaves edit mode, so unconfirmed changes in buffer are
        // neither shown nor kept.
        this.text = text;
        editing = false;
    }


    public final String getText () {
        return text;
    }


}
