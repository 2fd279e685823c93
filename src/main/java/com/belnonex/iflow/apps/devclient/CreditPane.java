/*
 * Builds a modal credits dialog that lists names under four headed sections in a scrollable,
 * read-only text area, with an OK button that closes it. The names are fixed in the constructor
 * and joined into one string that is set once. Nothing changes the text afterward.
 */
package com.belnonex.iflow.apps.devclient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class CreditPane extends JDialog implements ActionListener {

	private JButton m_btnOk;

	public CreditPane(JFrame p_Frame) {
		super(p_Frame, "CreditPane", true);

		// Each array becomes one section. The loops below walk each whole array, so adding or
		// removing a name only changes that section's length.
		String straDevNames[] =
			{
				"Developer 1",
				"Developer 2",
				"Developer 3",
				"Developer 4",
				"Developer 5",
				"Developer 6",
				"Developer 7",
				"Developer 8",
				"Developer 9",
				"Developer 10",
				"Developer 11",
				"Developer 12",
				"Developer 13",
				"Developer 14",
				"Developer 15",
				"Developer 16",
				"Developer 17" };
		String straQANames[] = { "Tester 1", "Tester 2", "Tester 3", "Tester 4" };
		String straMarNames[] = { "Product Manager 1", "Product Manager 2" };
		String straSupNames[] = { "Support Engineer 1", "Support Engineer 2", "Support Engineer 3", "Support Engineer 4" };

		Container cPane = getContentPane();
		JPanel panMain = new JPanel();
		panMain.setLayout(new BorderLayout());

		m_btnOk = new JButton("Ok");
		m_btnOk.addActionListener(this);
		JPanel pnlBtn = new JPanel();
		// Six cells: a blank, OK, then four blanks, so OK is centered in the top row and the
		// bottom row is empty padding.
		pnlBtn.setLayout(new GridLayout(2, 3, 0, 0));
		pnlBtn.add(new JLabel(" "));
		pnlBtn.add(m_btnOk);
		for (int i = 0; i < 4; i++)
			pnlBtn.add(new JLabel(" "));

		panMain.add(pnlBtn, BorderLayout.SOUTH);

		// Scrollable credits text
		JTextArea taInfo = new JTextArea();
		taInfo.setEditable(false);
		taInfo.setLineWrap(true);
		// Matching the dialog background makes the text area read as plain text rather than an
		// input field.
		taInfo.setBackground(getBackground());

		String strCredits = new String();
		strCredits = "DEVELOPMENT:\n";
		// Each name goes on its own line, indented by three spaces, such as "   Developer 1\n".
		// Each later header starts with "\n", so a blank line separates the sections.
		for (int nI = 0; nI < straDevNames.length; ++nI)
		{
			strCredits = strCredits.concat("   ");
			strCredits = strCredits.concat(straDevNames[nI]);
			strCredits = strCredits.concat("\n");
		}
		strCredits = strCredits.concat("\nQUALITY ASSURANCE:\n");
		for (int nI = 0; nI < straQANames.length; ++nI)
		{
			strCredits = strCredits.concat("   ");
			strCredits = strCredits.concat(straQANames[nI]);
			strCredits = strCredits.concat("\n");
		}
		strCredits = strCredits.concat("\nPRODUCT MANAGEMENT:\n");
		for (int nI = 0; nI < straMarNames.length; ++nI)
		{
			strCredits = strCredits.concat("   ");
			strCredits = strCredits.concat(straMarNames[nI]);
			strCredits = strCredits.concat("\n");
		}
		strCredits = strCredits.concat("\nSUPPORT:\n");
		for (int nI = 0; nI < straSupNames.length; ++nI)
		{
			strCredits = strCredits.concat("   ");
			strCredits = strCredits.concat(straSupNames[nI]);
			strCredits = strCredits.concat("\n");
		}
		taInfo.setText(strCredits);

		// Horizontal scrolling is off. With line wrap set above, long lines wrap to the width, and
		// a vertical bar appears only when the list is taller than the view.
		JScrollPane sp =
			new JScrollPane(
				taInfo,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// pnlSP is a JPanel which contains the credits scroller.
		JPanel pnlSP = new JPanel(new BorderLayout());
		pnlSP.add(sp, BorderLayout.CENTER);
		// Add a border around the scrolling credits.
		pnlSP.setBorder(new EmptyBorder(5, 5, 20, 5));
		panMain.add(pnlSP, BorderLayout.CENTER);
		// size the dialog and add the main panel to the content pane
		Insets insets = panMain.getInsets();
		Dimension dd = new Dimension();
		// Fixed 240x275 plus any insets of the main panel, applied to both the panel and the
		// dialog; setResizable(false) keeps it.
		dd.width = insets.left + insets.right + 240;
		dd.height = insets.top + insets.bottom + 275;
		panMain.setPreferredSize(dd);
		panMain.setSize(dd);
		setSize(dd);
		cPane.add(panMain);

		// Pressing Enter fires OK, which closes the dialog through actionPerformed.
		getRootPane().setDefaultButton(m_btnOk);
		setTitle("i-Flow Team");
		setResizable(false);
	}

	public void actionPerformed(ActionEvent p_ae) {
		if (p_ae.getSource() == m_btnOk) {
			dispose();
		}
	}

} // class CreditPane
