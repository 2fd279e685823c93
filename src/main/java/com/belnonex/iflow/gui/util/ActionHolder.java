/*
 * Keeps one TemplateActionHolder per plan in a static table shared by all callers. Both plan-based
 * getters build the key from the plan name, an underscore and the id, create and store a holder on
 * first use, then return its action or action-set table.
 */
package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.workflow.Plan;

import java.util.Hashtable;

public class ActionHolder
{
  static public Hashtable holderTable = new Hashtable();

  static public TemplateActionHolder getTemplateActionHolder(String planId)
  {
    return (TemplateActionHolder)holderTable.get(planId);
  }
  
  static public Hashtable getTemplateActions(Plan plan)
  {
    // A plan named Order with id 7 gives the key Order_7.
    String planId = plan.getName() + "_" + plan.getId();
    TemplateActionHolder holder = getTemplateActionHolder(planId);
    
    if (holder == null)
    {
      holder = new TemplateActionHolder();
      holderTable.put(planId, holder);
    }
    
    return holder.actionTable;
  }
  
  static public Hashtable getTemplateActionSets(Plan plan)
  {
    String planId = plan.getName() + "_" + plan.getId();
    TemplateActionHolder holder = getTemplateActionHolder(planId);
    
    if (holder == null)
    {
      holder = new TemplateActionHolder();
      holderTable.put(planId, holder);
    }
    
    return holder.actionSetTable;
  }
}
