/*
 * Defines the plug-in contract that FileListener relies on: a no-argument constructor, then one of
 * the two init methods, then processFile for each file found in the folder.
 */
package com.belnonex.iflow.filelistener;

/**
 * A file handler plug-in named in the FileListener configuration (for example
 * clientlisteners.FileListenerService). It is created by name, given its configuration element
 * as XML text through init(String), and then handed each new file of its folder.
 */
public interface FileHandler
{
    /**
     * Called instead of init(String) when the Handler element has no child element.
     */
    public void init();

    public void init(String configXml);

    /**
     * @param requestFile the path of the new file
     * @param statusListener the FileListener that found it (a FileProcessingStatusListener)
     */
    public void processFile(String requestFile, Object statusListener);
}
