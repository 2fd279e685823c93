/*
 * Common base of the plan view's node and arrow components. Each one is a transparent JPanel with
 * no layout manager that keeps its position, bounds, paint colour, selection flag, name and the
 * model object it stands for. Every AWT listener callback is an empty method, so a subclass
 * overrides only the ones it needs. Painting goes to the attached shape, with the current colour
 * and the pane's zoom ratio. Subclasses supply the dragged copy and the pop-up menu.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Base of every element of the graphical view: a node or an arrow of a plan or process.
 * pos is the centre of a node (the start of an arrow) in unzoomed pane coordinates, and area
 * its bounds there. A node paints in its own coordinates, its top-left corner at (0,0); the pane
 * places it at area. The listener methods do nothing unless a subclass overrides them.
 */
public abstract class UIObject extends JPanel
    implements ActionListener, FocusListener, MouseListener, MouseMotionListener, KeyListener
{
    /** Colours of the UI states 0 initial, 1 running, 2 completed, 3 waiting on a sub-process, 4 error */
    static final Color[] STATE_COLORS = { new Color(230, 230, 230), new Color(144, 238, 144),
        new Color(176, 196, 222), new Color(255, 215, 0), new Color(255, 130, 130) };

    /**
     * Owning pane. It must be non-null once a shape is set, because paintComponent reads its
     * zoomRatio on every paint.
     */
    GraphicalPane gPane;
    /**
     * The constructor stores the caller's Point itself, not a copy, so the caller and this object
     * share one Point.
     */
    Point pos;
    /**
     * Null until a subclass assigns one; while it is null, paintComponent draws nothing.
     */
    GraphicalShape shape;
    /**
     * Starts as the initial-state colour and changes only through setObjColor. setState does not
     * touch it, so callers update the two separately.
     */
    Color color;
    boolean selected;
    /**
     * Starts as a zero-size rectangle at pos; setArea swaps in the caller's rectangle.
     */
    Rectangle area;
    String objectName;
    String roleName;
    Object modelObject;
    MessageCatalog msgCat;
    Cursor oldCursor;
    /**
     * Plain stored value with no effect on painting; the colour follows only setObjColor.
     */
    private int state;

    public UIObject(Point p, GraphicalPane g)
    {
        pos = p;
        gPane = g;
        // Each instance builds its own catalog, which supplies the labels of its menus and
        // dialogs.
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        // With no layout manager, children keep their absolute bounds. A non-opaque panel lets the
        // pane show around the shape.
        setLayout(null);
        setOpaque(false);
        area = new Rectangle(p.x, p.y, 0, 0);
        color = STATE_COLORS[0];
    }

    /** A copy of this node at its position, shown while it is dragged. */
    abstract UIObject getDummy();

    public abstract void maybeShowPopup(MouseEvent e);

    public Object getModelObject() { return modelObject; }
    public void setModelObject(Object o) { modelObject = o; }
    public Point getPosition() { return pos; }

    /** Moves pos in place, so a shape holding the same Point moves with it. */
    public void setPosition(Point p) { pos.setLocation(p); }

    public int getState() { return state; }
    public void setState(int s) { state = s; }

    public void setObjColor(int s)
    {
        // An out-of-range state falls back to the initial colour instead of throwing. For example,
        // setObjColor(7) and setObjColor(-1) both pick index 0.
        color = STATE_COLORS[s >= 0 && s < STATE_COLORS.length ? s : 0];
    }

    public void setArea(Rectangle r) { area = r; }
    public void setObjectName(String name) { objectName = name; }

    public int getNodeWidth() { return 40; }
    public int getNodeHeight() { return 40; }

    /** Places the component (when the pane holds it as one) at its area. */
    public void setLocation() { setLocation(pos.x - getWidth() / 2, pos.y - getHeight() / 2); }

    public void paintComponent(Graphics g)
    {
        // Painted at (0,0) because the Graphics is already in the component's own coordinates. The
        // zoom is read from the pane each time.
        if (shape != null)
            shape.paint((Graphics2D)g, new Point(0, 0), color, gPane.zoomRatio, selected);
    }

    /** A double click in a name field selects its text. */
    void handleDoubleClicks2(JTextArea field, MouseEvent e)
    {
        if (e.getClickCount() == 2) field.selectAll();
    }

    /** Names and roles stop at 128 characters. */
    void limitText2(JTextArea field, KeyEvent e)
    {
        char c = e.getKeyChar();
        // Once the text holds 128 or more characters, a typed key is blocked unless it is
        // backspace or delete, or some text is selected (typing then replaces the selection).
        // Example: length 128, no selection, 'a' typed, so the key is consumed and a beep sounds.
        if (field.getText().length() >= 128 && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE
            && field.getSelectedText() == null) {
            // Consuming the key event stops the text area from inserting the character.
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Empty defaults; UIStart and UISubProcess override actionPerformed for their menu items.
     */
    public void actionPerformed(ActionEvent e) { }
    public void focusGained(FocusEvent e) { }
    public void focusLost(FocusEvent e) { }
    public void mouseClicked(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseDragged(MouseEvent e) { }
    public void mouseMoved(MouseEvent e) { }
    public void keyTyped(KeyEvent e) { }
    public void keyPressed(KeyEvent e) { }
    public void keyReleased(KeyEvent e) { }
}
