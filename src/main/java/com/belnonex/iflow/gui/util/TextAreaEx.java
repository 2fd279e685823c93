/*
 * Scroll pane around a JTextArea that wraps at word boundaries, with a border chosen by
 * environment: bevelled under Netscape, etched on Solaris, otherwise the text-field border.
 */
package com.belnonex.iflow.gui.util;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class TextAreaEx extends JScrollPane
{

  public TextAreaEx()
  {
	  _textArea.setLineWrap(true);
	  _textArea.setWrapStyleWord(true);
	  
	  this.getViewport().setView(_textArea);
	  
	  if (!WindowUtil.isUsingNetscape())
	  {
		// os.name must equal "Solaris" exactly; any other name gets the text-field border.
		if (System.getProperty("os.name").equals("Solaris"))
		{
		  setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		}
		else
		{
		  // A temporary JTextField provides the current look-and-feel's text border, so this area
		  // matches single-line fields.
		  JTextField t = new JTextField();
		  setBorder(t.getBorder());
		}
	  }
	  else
	  {
		setBorder(new BevelBorder(BevelBorder.LOWERED));
	  }
  }

  public void setFont(Font font)
  {
	// may be called by the superclass constructor before _textArea is set
	if(_textArea != null)
	  _textArea.setFont(font);
  }
  
  public JTextArea getJTextArea()
  {
	return _textArea;
  } 
  
  JTextArea _textArea = new JTextArea();

}
