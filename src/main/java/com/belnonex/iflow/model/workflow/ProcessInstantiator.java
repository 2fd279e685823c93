package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * A restricted interface for setting up a new process instance. This interface allows to set
 * and view an AttachmentRef.
 *
 */
public interface ProcessInstantiator extends DataAccessor {

  /**
   * Commits the process instance into the database. This method has to be called as the
   * last action when instantiating a process instance.
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void commit() 
  	throws WFServerException, WFInternalException, ModelInternalException;

  
  /**
  * Returns the process definition of this process instance .
  */
  public Plan getPlan() throws ModelInternalException, WFInternalException, WFServerException;


  /**
   * Adds an AttachmentReference to this process instance.
   * If the attachment exists already then it will be overwritten.
   * @param name - Attachment name
   * @param uri - the <CODE>URI</CODE> expression as string.
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void addAttachment(String name, String uri) 
  	throws WFServerException, WFInternalException, ModelInternalException;


  /**
   * Removes an attachment from this process instance.
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void removeAttachment(String name) 
  	throws WFServerException, WFInternalException, ModelInternalException;


  /**
   * Retrieves an attachment by its name. If attachment does not exist, null
   * will be returned.
   * @param name - the name of attachment.
   * @return the attachment definition.
   * @throws ModelInternalException 
   */
  public AttachmentRef getAttachment(String name) throws ModelInternalException;


  /**
   * Returns all attachments for this ProcessInstance.
   * @return AttachmentRefs or <CODE>null</CODE>.
   */
  public AttachmentRef[] getAttachments();


  /**
   * Returns the process instance id.
   */
  public long getProcessInstanceId();


  /** 
   * Returns the state of this process instance.
   * @return the state.
   */
  public int getState();


  /**
   * Starts a new process instance. This operation can be only invoked
   * when this instance of process instance is ready. 
   * @return the new created process instance.
   * @throws WFServerException 
   * @throws WFInternalException 
   * @throws ModelInternalException 
   */
  public ProcessInstance startNewProcess() 
        	throws WFServerException, WFInternalException, ModelInternalException;
  
  /**
   * Returns the name of this process instance.
   * @return the name of the process instance.
   */
  public String getName();
  
  
  
  /**
   * Returns the title of this process instance.
   * @return the title of the process instance.
   */
  public String getTitle();
  
  
  /**
   * Returns the description of this process instance.
   * @return the description or <CODE>null</CODE>.
   */
  public String getDescription();
  
  
  /**
   * Returns the priority of this process instance.
   * @return the priority of the process instance.
   */
  public long getPriority();
  
  
  /**
   * Returns the uri of the parent process instance otherwise null.
   * @return the parents uri. 
   * @throws ModelException
   */
  public String getParentProcessURI() throws ModelException;
  
  
  
  /**
   * Assigns a new name to a process instance.  
   * @param name the name of the new process instance.
   */
  public void setName(String name);
  
  
  
  /**
   * Assigns a new title to a process instance.  
   * @param title the title of the new process instance.
   */
  public void setTitle(String title);
  
  
  /**
   * Assigns a new description to a process instance.  
   * @param description the description of the new process instance.
   */
  public void setDescription(String description);
  
  
  /**
   * sets the priority of a process instance.
   * This value determines how urgent the process instance is.
   * @param priority
   */
  public void setPriority(long priority);
  
  
  /**
   * Assigns a new parent uri to a process instance.  
   * @param uri the uri of the parent or <CODE>null</CODE> if there is no parent.
   * @throws ModelException
   */
  public void setParentProcessURI(String uri) throws ModelException;

  
}
