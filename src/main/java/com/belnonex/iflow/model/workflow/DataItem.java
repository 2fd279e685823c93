package com.belnonex.iflow.model.workflow;

/**
 * DataItem is data that plan definers allow for use by actors when instances of the plans
 * are executing.
 */
public interface DataItem extends DataItemRef
{
}
