/*
 * Toolbar toggle button that shows one image and sizes itself to that image, tagged with an
 * integer node or tool type. The constructors and setImage install an icon and then resize through
 * setButtonSize, so a button resized by a new image never keeps the old bounds. setType records
 * the type and, for known types, derives both the tooltip and the component name from one label
 * string.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
* Class to represent ImageButtons on the Toolbar. This object will be placed
* on the toolbar as another button. ImageButtons are sized to their icon.
**/
class ImageButton extends JToggleButton
{
    /**
     * Type codes passed to setType; the value 7 is not defined, so setType(7) behaves like
     * NO_TYPE.
     */
    static final int NO_TYPE = 0;             
    static final int ACTIVITY_TYPE = 1;
    static final int AND_TYPE = 2;
    static final int ARROW_TYPE = 3;
    static final int CONDITION_TYPE = 4;
    static final int EXIT_TYPE = 5;
    static final int OR_TYPE = 6;
    static final int SUB_TYPE = 8;
    static final int SELECTION_TYPE = 9;
    static final int POINTER_TYPE = 10;
    /**
     * Because the cases in setType switch on values, setType(NO_OP_TYPE) gets the "Pointer"
     * tooltip and name.
     */
    static final int NO_OP_TYPE = 10; // same value as POINTER_TYPE
    static final int CHAINED_TYPE = 11;
    static final int DELAY_TYPE = 12;
    static final int VOTING_TYPE = 13;
    private boolean isDown = false;
    private boolean actionPending = false;
    private boolean fixedSize;
    /**
     * Stays NO_TYPE until setType is called, and getType returns whatever int was last given, even
     * one with no label.
     */
    private int type = NO_TYPE; //by default the type is no type
    private static final int GAP = 35;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    static final String ACTIVITY_NAME = "Activity Node";
    static final String AND_NAME = "And Node";
    static final String OR_NAME = "Or Node";
    static final String SUB_NAME = "Sub Process Node";
    static final String CONDITION_NAME = "Condition Node";
    static final String EXIT_NAME = "Exit Node";
    static final String ARROW_NAME = "Arrow";
    static final String POINTER_NAME = "Pointer";
    static final String CHAINED_NAME = "Chained Process Node";
    static final String DELAY_NAME = "Delay Node";
    static final String BUTTON_DOWN_ACTION = "button down";
    static final String BUTTON_UP_ACTION = "button up";
    static final String VOTING_NAME = "Voting Node";



    public ImageButton (Image new_image)
    {
        super(new ImageIcon(new_image));
        setButtonSize();
    }

	public ImageButton (Image new_image, boolean fixed_size)
	{
		this(new_image);
		// fixed_size is not used.
	}

    public void setImage(Image new_image)
    {
        setIcon(new ImageIcon(new_image));
        setButtonSize();
    }

    private void setButtonSize()
    {
        // Adds 3 pixels to each icon dimension, so a 24x24 icon gives a 27x27 preferred and
        // maximum size; the minimum size is left alone.
        Dimension dim = new Dimension(getIcon().getIconWidth()+3, getIcon().getIconHeight()+3);
        Insets margins = new Insets(0,0,0,0);
        setPreferredSize(dim);
        setMaximumSize(dim);
        setMargin(margins);
    }

    /**
     * Types with no case here, NO_TYPE included, store the value but leave any earlier tooltip and
     * name as they were.
     */
    public void setType(int newType){
        this.type = newType;
        // tool tips & name
        switch (type){
            case ACTIVITY_TYPE:
            	setMyName(ACTIVITY_NAME);
                break;
            case AND_TYPE:
            	setMyName(AND_NAME);
                break;
            case OR_TYPE:
            	setMyName(OR_NAME);
                break;
            case SUB_TYPE:
                setMyName(SUB_NAME);
                break;
            case CONDITION_TYPE:
                setMyName(CONDITION_NAME);
                break;
            case EXIT_TYPE:
                setMyName(EXIT_NAME);
                break;
            case ARROW_TYPE:
                setMyName(ARROW_NAME);
                break;
            case POINTER_TYPE:
            	setMyName(POINTER_NAME);
            	break;
            case CHAINED_TYPE:
            	setMyName(CHAINED_NAME);
            	break;
            case DELAY_TYPE:
            	setMyName(DELAY_NAME);
            	break;
            case VOTING_TYPE:
            	setMyName(VOTING_NAME);
        }
    }

    private void setMyName(String s){
        setToolTipText(s);
        // Spaces become underscores, so AND_TYPE gives tooltip "And Node" and name "And_Node".
        setName(s.replace(' ', '_')); // internal name, not translated
    }

    public int getType(){
        return type;
    }
}
