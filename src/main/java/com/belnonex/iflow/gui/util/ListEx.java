/*
 * Scroll pane wrapping one JList, with its border chosen by environment: a lowered bevel when
 * WindowUtil.isUsingNetscape() is true, an etched border when os.name is exactly Solaris,
 * otherwise the border of a new JTextField.
 */
package com.belnonex.iflow.gui.util;

import java.awt.Font;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class ListEx extends JScrollPane
{
  public ListEx()
  {
    super();
    getViewport().setView( _list );
    if(WindowUtil.isUsingNetscape() == false) 
    {
      if( System.getProperty("os.name").equals("Solaris") ) 
      {
        setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      } 
      else 
      {
        setBorder(new JTextField().getBorder());
      }
    } 
    else 
    {
      setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
  }

  public void setFont(Font f)
  {
    // Field initializers run after super(), so if the superclass constructor calls setFont, _list
    // is still null at that point; the font is passed to the list only, not to the pane.
    if ( _list != null )
      _list.setFont( f );
  }

  public JList getJList()
  {
    return _list;
  }

  JList _list = new JList();
}
