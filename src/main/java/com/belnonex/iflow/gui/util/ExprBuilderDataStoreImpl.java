/*
 * Field-backed implementation of ExprBuilderDataStore: each setter stores its argument as given,
 * with no checks or notifications, and each getter returns it.
 */
package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFSession;

public class ExprBuilderDataStoreImpl implements ExprBuilderDataStore {

  /**
   * Fields are package-private, so classes in this package can read or write them without the
   * accessors; all start null, and the mask starts at 0.
   */
  Plan       plan        = null;
  WFSession  session     = null;
  Object     eventBrowser = null;
  int        disableMask = 0;
  DocRepository docRepos = null;
  ProcessInstance process = null;
  
  public ProcessInstance getProcessInstance() {
    return process;
  }
  public void setProcessInstance(ProcessInstance process) {
    this.process = process;
  }
  public DocRepository getDocRepos() {
    return docRepos;
  }
  public void setDocRepos(DocRepository docRepos) {
    this.docRepos = docRepos;
  }
  public WFSession getSession() {
    return session;
  }
  public void setSession(WFSession session) {
    this.session = session;
  }
  public Plan getPlan() {
    return plan;
  }
  public void setPlan(Plan plan) {
    this.plan = plan;
  }
  public Object getEventBrowser() {
    return eventBrowser;
  }
  public void setEventBrowser(Object eventBrowser) {
    this.eventBrowser = eventBrowser;
  }
  public int getDisableMask() {
    return disableMask;
  }
  /**
   * Any int is stored; no bits are checked.
   */
  public void setDisableMask(int disableMask) {
    this.disableMask = disableMask;
  }
}
