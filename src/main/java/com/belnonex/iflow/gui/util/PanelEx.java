package com.belnonex.iflow.gui.util;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PanelEx extends JPanel {

    public PanelEx() {
    }

    public PanelEx(String title) {
        this();
        setTitle(title) ;
    }

    /** @effect  create a TitleBorder with title and set as panel's border
     */
    public void setTitle(String title) {
        _border = BorderFactory.createTitledBorder(title);
        setBorder(_border);
    }
    
    /** effect   set font used in this panel.
      *          Label, Input, and ... 
      * @param   font
      */
    public void setFont(Font font) {
        // The border exists only after setTitle, so an untitled panel only passes the font on to
        // its children.
        if (_border != null) {
            _border.setTitleFont(font);
        }
        WindowUtil.setComponentsFont(this, font);
    }

    private Font _font;
    private TitledBorder _border;
}
