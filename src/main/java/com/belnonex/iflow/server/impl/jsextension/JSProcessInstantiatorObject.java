/*
 * Builds the start data of one process from its definition's data items, lets a script change that
 * data through uda, and then starts the process with it. The constructor fills values and wraps
 * that same set in uda, so startNewProcess sends whatever the script wrote. If a listener was
 * given, it learns the new id.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.serverimpl.TriggerFiredEvent;
import com.belnonex.iflow.server.impl.serverimpl.TriggerFiredListener;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import org.mozilla.javascript.Scriptable;

/**
 * Script object for starting a process of a definition: getProcessInstantiator(pdid). Its "uda"
 * starts as the definition's data items; startNewProcess() creates and starts a process with
 * them and returns the new process instance id.
 */
public class JSProcessInstantiatorObject
{
    /**
     * Shared by every instance and read in the constructor, so it has to be set before the first
     * script asks for an instantiator.
     */
    public static ServerEnvServices svcs;

    public Scriptable uda;

    private TWFProcessDefinition procDef;
    private NameValueSet values = new NameValueSet();
    private String context;
    private TriggerFiredListener listener;

    public JSProcessInstantiatorObject(long pdid, String context, TriggerFiredListener listener) throws Exception
    {
        // A null user agent loads the definition without recording a holder for it.
        procDef = (TWFProcessDefinition) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, pdid, null);
        ProcessDefinitionStruct pds = procDef.getAllDetails();
        // A definition without a dataset or elements leaves values empty; each item keeps its
        // name, default value and type.
        for (int i = 0; pds.dataset != null && pds.dataset.elements != null && i < pds.dataset.elements.length; i++)
            values.modify(pds.dataset.elements[i].name, pds.dataset.elements[i].value, pds.dataset.elements[i].type);
        uda = new JSUdaObject(values);
        this.context = context;
        this.listener = listener;
    }

    public long startNewProcess() throws Exception
    {
        // values is read here, at start time, so items a script set through uda after construction
        // are part of the new process.
        TWFProcessInstance pi = procDef.createProcessWithData(null, values.getAll(), null, context);
        long id = pi.getTWFElementId();
        // -1 and null say that no activity instance and no choice belong to this event.
        if (listener != null) listener.processStarted(new TriggerFiredEvent(this, id, -1, null));
        return id;
    }
}
