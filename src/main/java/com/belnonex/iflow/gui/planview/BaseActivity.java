/*
 * Draws an activity node as a GRectangle and edits its role name and activity name in two
 * word-wrapping text areas. Key listeners on both areas record an Enter press and run validateName
 * on each typed key. validateName caps the length and, after Enter, removes line breaks. The
 * constructor sets the node's area at the given point with the standard activity size, then moves
 * pos to the centre of that area.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class BaseActivity extends UIObject
{

	/**
	 * These are the values returned by getNodeWidth and getNodeHeight. The constructor sizes the
	 * area with UIActivity's standard size instead.
	 */
	protected static int WIDTH1 = 60;
	protected static int HEIGHT = 70;
	boolean enterPressed = false;

	JTextArea roleNameField = new JTextArea(0, 0);
	JTextArea nameField = new JTextArea(2, 15);

	protected JScrollPane rolePane = new JScrollPane(roleNameField,
		JScrollPane.VERTICAL_SCROLLBAR_NEVER,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	protected JScrollPane namePane = new JScrollPane(nameField,
		JScrollPane.VERTICAL_SCROLLBAR_NEVER,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // Painting is delegated to the shape with the current position, colour, pane zoom ratio
        // and selection state.
        Graphics2D g2 = (Graphics2D)g;

        ((GRectangle)shape).paint(g2, pos, color, gPane.zoomRatio, selected);
    }

	public BaseActivity(Point p, GraphicalPane inGPane)
	{
		super(p, inGPane);
		Font ft = new Font("SansSerif", Font.PLAIN, 10);
		roleNameField.setFont(ft);
		nameField.setFont(ft);
		roleNameField.setLineWrap(true);
		roleNameField.setWrapStyleWord(true);
		nameField.setLineWrap(true);
		nameField.setWrapStyleWord(true);

		objectName = "ActivityName";
		roleName = msgCat.getMsg("ActivityDefaultRole");
		shape = new GRectangle(p);
		area = new Rectangle(pos.x, pos.y,
			UIActivity.getStdWidth(),
			UIActivity.getStdHeight());
		pos.translate(UIActivity.getStdWidth()/2,
			UIActivity.getStdHeight()/2);
		roleNameField.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				validateName(roleNameField, "Role name", e);
			}

			public void keyPressed(KeyEvent e)
			{
				// Key code 10 is Enter. The flag tells the next validateName call to strip line
				// breaks.
				if (e.getKeyCode() == 10)
				{
					enterPressed = true;
				}
			}
		});

		nameField.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				validateName(nameField, "Activity name", e);
			}

			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == 10)
				{
					enterPressed = true;
				}
			}
		});
	}

	JTextArea getRoleNameField()
	{
		return roleNameField;
	}

	JTextArea getNameField()
	{
		return nameField;
	}

	// Limits the name length and strips line breaks once Enter was pressed
	final void validateName(JTextArea textArea, String name, KeyEvent e)
	{
		String text = textArea.getText();
		if (text != null
			&& text.length() == 1
			&& text.equals("\n"))
		{
			textArea.setText("");
		}
		if (text == null
			|| text.trim().length() == 0)
		{
			return;
		}
		int maxNameLength = 128;
		if (name.startsWith("Activity"))
		{
			maxNameLength = 30;
		}
		// Example: 30 characters in the activity field. The text is cut to 29 characters and the
		// key char is replaced with the 30th, then an error dialog shows. Enter at or over the
		// limit clears the flag and returns with nothing cut.
		if ((text != null) && (text.length() >= maxNameLength))
		{
			if (e.getKeyChar() == '\n')
			{
				enterPressed = false;
				return;
			}
			e.setKeyChar(text.charAt(maxNameLength - 1));
			textArea.setText(text.substring(0, maxNameLength - 1));
			Log.println(0, "BaseActivity.validateName: " + text);

			WindowUtil.errDlg(ErrorMessage.getErrorString(
				18246),
				18040,
				name, text, Integer.toString(maxNameLength));
		}
		// Copies every character except '\n', so "Ap\nprove" becomes "Approve". The result becomes
		// both the text and the component name.
		if (enterPressed)
		{
			String nameValue = "";
			for (int i = 0; i < text.length(); i++)
			{
				String temp = text.substring(i, i + 1);
				if (!temp.equals("\n"))
				{
					nameValue += temp;
				}
			}
			textArea.setText(nameValue);
			textArea.setName(nameValue);
			enterPressed = false;
		}
	}
    public int getNodeWidth()  { return WIDTH1; }
    public int getNodeHeight() { return HEIGHT; }
	public void maybeShowPopup(MouseEvent evt) { }
	UIObject getDummy() { return null;}
}
