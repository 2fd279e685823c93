/*
 * Holds one document type: its name, a comma-separated list of file extensions and the name of its
 * handler class. includesExt tests a single extension against that list.
 */
package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocType;

import java.util.StringTokenizer;

/** Stores information describing the specific category. */
public class DocTypeImpl implements DocType {
    private String _name;
    private String _handler;
    private String _extList;
    
    public boolean equals( Object o ) {
        Log.println( 2, "DocTypeImpl.equals" );
        // Compares the name with o.toString(), so a String with the same text as the name also
        // counts as equal.
        return _name.equals( o.toString() );
    }
    public String getName() {
        Log.println( 2, "DocTypeImpl.getName" );
        return _name;
    }
    public String toString() {
        Log.println( 2, "DocTypeImpl.toString" );
        return _name;
    }
    public String getHandler() {
        Log.println( 2, "DocTypeImpl.getHandler" );
        return _handler;
    }
    public String getExtList() {
        Log.println( 2, "DocTypeImpl.getExtList" );
        return _extList;
    }
    public boolean includesExt( String ext ) {
        Log.println( 2, "DocTypeImpl.includesExt" );
        String tempExt = null;

        // An empty list matches only an empty extension.
        if (_extList.length() == 0) {
            if (_extList.equals(ext))
                return true;
            return false;
        }

        StringTokenizer tkz = new StringTokenizer( _extList, "," );
        while (tkz.hasMoreTokens()) {
            String temp = tkz.nextToken();
            if (temp.length() > 0) {
                // Trimming lets the list "doc, xls" match "xls", and with equalsIgnoreCase "XLS"
                // matches too.
                tempExt = temp.trim();
                if (tempExt.equalsIgnoreCase(ext))
                    return true;
            }
        }
        return false;
    }
    public DocTypeImpl( String name, String exts, String handler ) {
        _name = name;
        // exts must not be null; a non-empty list is stored lowercased.
        if (exts.length() != 0)
            _extList = exts.toLowerCase();
        else
            _extList = exts;
        _handler = handler;
    }
} /* DocTypeImpl */
