package com.belnonex.iflow.gui.util;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.JTextComponent;

/**
 * Key listener that beeps at and consumes any typed key whose resulting text breaks the
 * constraint.
 */
public class TextFieldValidator implements KeyListener
{
	/**
	 * Constructor.
	 */
	private TextFieldValidator(JTextComponent textFld)
	{
		_txtField = textFld;
		textFld.addKeyListener(this);
	}

	public TextFieldValidator(JTextComponent textFld, int constraint)
	{
		this(textFld);
		_constraint = constraint;
	}

	public TextFieldValidator(JTextComponent textFld, int min, int max)
	{
		this(textFld);
		_constraint = INTEGER;
		// Must follow setting _constraint, because setLimits stores values only for the current
		// constraint.
		setLimits(min, max);
	}

	/**
	 * Sets the limits for the integers when this validator is
	 * set to INTEGER. But sets the max string length when this validator
	 * is used to limit the input of a text field to certain amount of characters.
	 *
	 * @param  min  int
	 * @param  max  int
	 */
	public synchronized void setLimits(int min, int max)
	{
		// Under STRING, min is ignored; under other constraints, both values are dropped.
		if (_constraint == INTEGER)
		{
			_minInt = min;
			_maxInt = max;
		}
		else if (_constraint == STRING)
		{
			_maxStringLen = max;
		}
	}

	public synchronized void keyPressed(KeyEvent evt)
	{
		// Kept because keyTyped events carry no usable key code, so keyTyped uses the code from
		// the preceding press.
		_keyCode = evt.getKeyCode();
	}

	public void keyReleased(KeyEvent evt)
	{
	}

	public void keyTyped(KeyEvent evt)
	{
		// check the key
		if (_keyCode == KeyEvent.VK_BACK_SPACE) return;
		if (_keyCode == 65535) return;

		// get selection
		int start = _txtField.getSelectionStart();
		int end = _txtField.getSelectionEnd();

		// build the resulting text
		String txt = _txtField.getText();

		char key = evt.getKeyChar();
		String keyStr = new String(new char[]{key});
		// The text as it would read once the key replaces the selection, e.g. "150" with "5"
		// selected and "9" typed gives "190".
		txt =
			new StringBuffer()
				.append(txt.substring(0, start))
				.append(keyStr)
				.append(txt.substring(end))
				.toString();

		if (_constraint == INTEGER)
		{
			// Only digits pass, so a minus sign is refused even when _minInt is negative.
			if (Character.isDigit(key))
			{
				// The whole result is checked, so with a minimum of 10 a first digit "1" is
				// refused.
				if (isWithinRange(txt)) return;
			}

		}
		else if (_constraint == STRING)
		{
			if (txt.length() <= this._maxStringLen)
					return;
		}
		Toolkit.getDefaultToolkit().beep();
		evt.consume();
	}

	private boolean isWithinRange(String integerStr)
	{
		int value;
		try
		{
			// Numbers beyond the int range fail to parse and count as out of range.
			value = Integer.parseInt(integerStr);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		if (value >= _minInt && value <= _maxInt)
			return true;
		else
			return false;
	}

	public static final int INTEGER = 1;
	public static final int FLOAT = 2;
	public static final int STRING = 3;

	private int _minInt = Integer.MIN_VALUE;
	private int _maxInt = Integer.MAX_VALUE;
	private int _maxStringLen = 30;

	private int _keyCode;
	private int _constraint;
	private JTextComponent _txtField;
}
