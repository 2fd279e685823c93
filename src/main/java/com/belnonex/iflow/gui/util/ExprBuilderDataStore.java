/*
 * Get and set pairs for the context a builder works in: document repository, workflow session,
 * process instance, plan, an untyped event browser and an int disable mask.
 */
package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFSession;

/**
 * Data shared by the expression and script builders.
 */
public interface ExprBuilderDataStore {

  public DocRepository getDocRepos();

  public void setDocRepos(DocRepository docRepos);

  public WFSession getSession();

  public void setSession(WFSession session);

  public ProcessInstance getProcessInstance();

  public void setProcessInstance(ProcessInstance process);

  public Plan getPlan();

  public void setPlan(Plan plan);

  public Object getEventBrowser();

  public void setEventBrowser(Object eventBrowser);

  public int getDisableMask();

  public void setDisableMask(int disableMask);
}
