/*
 * Caps a styled document at a set number of characters. An insert that would push the length past
 * the limit is dropped whole, and the listener is told the limited object and the limit.
 */
package gls.outils.ui.limiteur;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class DocumentTailleMax extends DefaultStyledDocument
{

	public static final int MAXCHARS=140;
	private int maxCharacters;
    private MyDocListener listener;
    private Object thrower;

    public DocumentTailleMax(Object thrower,int maxChars,MyDocListener listener)
    {
    	this.maxCharacters = maxChars;
        this.listener = listener;
        this.thrower = thrower;
    }

    public void insertString (int offs, String str, AttributeSet a) throws BadLocationException {

        // Example with a limit of 140: a length of 138 plus 3 new characters is 141, so nothing is
        // inserted and the listener is called.
        if ((getLength() + str.length()) <= maxCharacters)
           super.insertString(offs, str, a);
        else
        	listener.texteTropLong(thrower,maxCharacters);
    }
}
