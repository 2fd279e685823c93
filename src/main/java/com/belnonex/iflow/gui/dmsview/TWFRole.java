package com.belnonex.iflow.gui.dmsview;

import com.belnonex.iflow.model.util.Log;

/**
 * Stellt Teilnehmerrollen eines Workflows zur Bearbeitung dar.
 */
public class TWFRole {

	private String _name;
	/**
	 * Mutable and handed out by getPlayerList, so callers' changes alter this role's members.
	 */
	private java.util.Vector _playerList = new java.util.Vector();
	/**
	 * Erstellt das TWFRole Object.
	 */
	public TWFRole(String aName) {
		Log.println(2, "TWFRole: TWFRole("+aName+")");
		_name = aName;		
	}
	/**
	 * Gibt den Namen der Rolle zurück.
	 *
	 * @return String 
	 */
	public String getName() 
	{
		Log.println(2, "TWFRole: getName()");
		return _name;
	}
	/**
	 * Gibt die Teilnehmerliste zurück.
	 *
	 * @return <code>Vector</code>
	 */
	public java.util.Vector getPlayerList() 
	{
		Log.println(2, "TWFRole: getPlayerList()");
		return _playerList;
	}

	java.util.Vector playerlist;
	/**
	 * Erstellt das TWRole Object mit einer angegebenen Teilnehmerliste.
	 *
	 * @param aName java.lang.String
	 * @param aPlayerList <code>Vector</code>
	 */
	public TWFRole(String aName, java.util.Vector aPlayerList) {
		Log.println(2, "TWFRole: TWFRole("+aName+", "+aPlayerList+")");
		_name = aName;
		// Keeps the caller's Vector itself, not a copy, so later edits on either side are shared.
		_playerList = aPlayerList;
	}
	/**
	 * Erstellt das TWFRole Object mit den Teilnehmern aus einem Array.
	 *
	 * @param aName java.lang.String
	 * @param aPlayerList String[]
	 */
	public TWFRole(String aName, String [] aPlayerList) {
		Log.println(2, "TWFRole: TWFRole("+aName+", "+aPlayerList+")");
		// Players keep array order. An empty array gives an empty list, and a null one throws
		// NullPointerException before the name is set.
		for (int i = 0; i < aPlayerList.length; i++) {
			_playerList.addElement( aPlayerList[i]);	
		}
		_name = aName;
	}
}
