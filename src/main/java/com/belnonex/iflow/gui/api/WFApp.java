/*
 * Gives components access to shared application services: the workflow session, document
 * repository, directory services, the hosting applet, a role manager, a login check and a way to
 * show a modal dialog.
 */
package com.belnonex.iflow.gui.api;

import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.WFSession;

import javax.swing.JApplet;
import javax.swing.JDialog;

public interface WFApp {
    
  public WFSession getWFSession();

  public DocRepository getDocRepository();

  public DirectoryServices getDirectoryServices();

  public JApplet getApplet();

  public void displayModal(JDialog dlg);

  public TWFRoleManager getRoleManager();
  
  public boolean isLoggedIn();

}
