package com.belnonex.iflow.model.wfadapter;

/**
 * Defines document types for an iFlow DMS Repository. iFlow will delegate
 * any requests relating to a certain document type to its correct implementing
 * class.
 */
public interface DocType {
    /** Determine if another object is equivalent to DocType. 
     * @param obj the object to compare.
     *@return true if the object has the same name.*/
    boolean equals( Object obj );
    /** Get the name of this DocType.*/
    String getName();
    /** Get the name of this DocType.*/
    String toString();
    /** Get the name of the class that implements this DMS category.*/
    String getHandler();
    /** Get the List of File Extensions that map to this category (e.g. doc, 
     * xls, txt).  Extensions are separated by commas.*/
    String getExtList();
    /** Determine if the specified file extension is included with this type.*/
    boolean includesExt( String ext );
} /* DocType */
