/*
 * Holds one lock entry in three public, mutable fields and is Serializable so that records can be
 * written to and read back from a file.
 */
package com.belnonex.iflow.dmsadapter.impl;

import java.io.Serializable;

/**
 * Lock record of a file checked out for writing: the DMS file, its copy in the user's FTP area
 * and the user holding the lock. Kept in the serialized lock file below FTPRoot.
 */
public class FileRecord implements Serializable
{
	/**
	 * A fixed id keeps stored records readable while the fields keep their shape.
	 */
	private static final long serialVersionUID = 1L;

	public String checkOutOldFileName;
	public String checkOutNewFileName;
	public String lockBy;

	public FileRecord(String checkOutOldFileName, String checkOutNewFileName, String lockBy) {
		this.checkOutOldFileName = checkOutOldFileName;
		this.checkOutNewFileName = checkOutNewFileName;
		this.lockBy = lockBy;
	}
}
