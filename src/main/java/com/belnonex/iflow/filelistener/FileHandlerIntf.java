/*
 * Called with a found file's path when its folder has no Handler plug-in; the result may be null.
 */
package com.belnonex.iflow.filelistener;

import com.belnonex.iflow.model.workflow.TriggerResult;

/**
 * Takes a file a FileListener found in a watched folder; the server's trigger handler is one.
 */
public interface FileHandlerIntf
{
    public TriggerResult processFile(String fileName);
}
