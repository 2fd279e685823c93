package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.AttachmentRef;

/**
 Implementation of the AttachmentRef interface.
 @see AttachmentRef
 */
public class AttachmentRefImpl implements AttachmentRef
{
   private String _fileName;
   private String _path;
   
   public AttachmentRefImpl(){}
   public AttachmentRefImpl(String name, String path)
   {
   
      _fileName = name;
      _path = path;
   }
   
   /**
    Return the file name part of an attachment.
    @return The attachment filename.
   */
   public String getName()
   {
      return _fileName;
   }
   /**
    Set the filename part of an attachment reference
    @param name the attachment filename
   */
   public void setName(String name)
   {
      _fileName = name;
   }
   /**
   Return the file path part of an attachment.
   @return The attachment file path.
   */
   public String getPath()
   {
   	   return _path;
   }
   /**
   Set the file path part of an attachment
    @param path the attachment file path
    */
   public void setPath(String path)
   {
   	   _path = path;
   }
	
}
