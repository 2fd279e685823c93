package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * Filter that accepts work-item notifications whose processDefinitionLabel exactly equals the
 * label given at construction.
 */
public class PDLNFE extends WINFE
{
  public String processDefinitionLabel;
  
  public boolean evaluate(NotificationData data)
  {
    if (!(data instanceof WINotificationData)) {
      return false;
    }
    // The comparison is case-sensitive, and a null label in the data throws NullPointerException.
    if (((WINotificationData)data).processDefinitionLabel.equals(processDefinitionLabel)) {
      return true;
    }
    return false;
  }
  
  public PDLNFE(String processDefinitionLabel)
  {
    this.processDefinitionLabel = processDefinitionLabel;
  }
}
