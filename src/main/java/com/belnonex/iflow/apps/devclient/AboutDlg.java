/*
 * Builds a modal dialog that shows a configured image beside a block of about text, with an OK
 * button below that closes it. The image and text come from UIConfigMgr. When no text is returned,
 * or fetching it throws, a built-in text with the version and build from Env is shown instead.
 */
package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.model.util.Env;
import com.belnonex.iflow.model.util.Log;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to display icon and version number of i-Flow
 */
public class AboutDlg extends JDialog implements ActionListener
{

	private JButton m_btnOk;
	private JFrame m_Frame;

	public AboutDlg(JFrame p_Frame)
	{
		// Delegates with no applet; the applet is only passed on to Resources for loading the
		// image.
		this(p_Frame, null);
	}

	public AboutDlg(JFrame p_Frame, JApplet p_Applet)
	{
		// The third argument makes the dialog modal; the title given here is replaced by setTitle
		// at the end of the constructor.
		super(p_Frame, "AboutDialog", true);
		m_Frame = p_Frame;
		Container cPane = getContentPane();
		JPanel panMain = new JPanel();
		panMain.setLayout(new BorderLayout(20, 20));

		m_btnOk = new JButton("OK");
		m_btnOk.addActionListener(this);
		JPanel pnlBtn = new JPanel();
		// Ten cells: two blanks, OK, then seven blanks, so OK sits in the third of five columns of
		// the top row and the bottom row is empty padding, keeping the button narrow and centered.
		pnlBtn.setLayout(new GridLayout(2, 5, 0, 0));
		pnlBtn.add(new JLabel(" "));
		pnlBtn.add(new JLabel(" "));
		pnlBtn.add(m_btnOk);
		for (int i = 0; i < 7; i++)
			pnlBtn.add(new JLabel(" "));

		Resources _resources = new Resources(this, p_Applet);

		String aboutBoxImageName = UIConfigMgr.getAboutBoxImageName();
		Image _image = _resources.getImage(aboutBoxImageName);

		ImageIcon imIcon = new ImageIcon(_image);

		JPanel pnlIcon = new JPanel();
		pnlIcon.setLayout(new BorderLayout());
		JButton btnIcon = new JButton(imIcon);
		// The image is also a button wired to this listener, but actionPerformed ignores any
		// source other than OK, so clicking it leaves the dialog open.
		btnIcon.addActionListener(this);
		btnIcon.setBorderPainted(false);
		btnIcon.setFocusPainted(false);
		btnIcon.setBorder(new EmptyBorder(20, 20, 20, 20));
		pnlIcon.add(btnIcon, BorderLayout.NORTH);

		JPanel pnlTxt = new JPanel();

		pnlTxt.setLayout(new BorderLayout());
		JTextArea taInfo = new JTextArea();
		taInfo.setEditable(false);
		taInfo.setLineWrap(true);
		taInfo.setOpaque(false);

		String aboutBoxText;
		// Stays null when getAboutBoxText throws, so the failure is only logged and the default
		// text below is used instead.
		aboutBoxText = null;
		try
		{
			aboutBoxText = UIConfigMgr.getAboutBoxText();
		}
		catch (Exception e)
		{
			Log.println(1, "AboutDlg.<constructor>" + e);
		}

		if (aboutBoxText != null)
		{
			taInfo.setText(aboutBoxText);
		}
		else
		{ //Default text
			taInfo.setText("\n" +
				"Interstage Business Process Manager\n" +
				"CollaborationRing i-Flow\n" +
				"Version "
				+ Env.vVersion
				+ " Build "
				+ Env.vBuild
				+ " \n" +
				"Copyright 1998-2004 \n" +
				"Example Vendor \n" +
				"All rights reserved. \n\n" +
				"http://www.vendor.example");

		}

		// One row of two equal columns: the image on the left and the text on the right.
		JPanel pnlTop = new JPanel(new GridLayout(1, 2, 10, 10));

		pnlTop.add(pnlIcon);
		pnlTop.add(taInfo);
		panMain.add(pnlTop, BorderLayout.CENTER);
		panMain.add(pnlBtn, BorderLayout.SOUTH);

		Insets insets = panMain.getInsets();
		Dimension dd = new Dimension();
		// Fixed 550x260 plus any insets of the main panel; the dialog is given the same size, and
		// setResizable(false) keeps it.
		dd.width = insets.left + insets.right + 550;
		dd.height = insets.top + insets.bottom + 260;
		panMain.setPreferredSize(dd);
		panMain.setSize(dd);
		setSize(dd);
		cPane.add(panMain, BorderLayout.CENTER);
		// Pressing Enter fires OK and closes the dialog.
		getRootPane().setDefaultButton(m_btnOk);
		setTitle("About i-Flow");
		setResizable(false);
	}

	public void actionPerformed(ActionEvent p_ae)
	{
		if (p_ae.getSource() == m_btnOk)
		{
			dispose();
		}
	}
} // class AboutDlg
