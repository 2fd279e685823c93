package com.belnonex.iflow.filelistener;

/**
 * Marks the object a FileHandler receives with each file: the FileListener that watches the
 * folder and moves the file away once the handler returns.
 */
public interface FileProcessingStatusListener
{
}
