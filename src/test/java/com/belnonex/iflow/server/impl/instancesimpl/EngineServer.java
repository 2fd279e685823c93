/*
 * Helpers shared by the engine tests, all built on the ServerUnderTest instance. They open user
 * and admin sessions, draw and publish plans, start instances with data-item values, re-read
 * instances and work items, and poll for changes the server makes later. A test usually calls plan
 * and node to draw a plan, publish to store it and publish it through the admin session, and start
 * to create an instance. It then observes the result with workItem, state or reload, wrapping in
 * await any check that only becomes true after notifications or queued events.
 */
package com.belnonex.iflow.server.impl.instancesimpl;

import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.ProcessInstantiator;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.impl.serverimpl.ServerImpl;

import java.util.Properties;

/**
 * The client model's sessions on the workflow server of the tests (ServerUnderTest): users log in
 * as the designer and the admin console do (WFObjectFactory, RMI transport).
 */
public class EngineServer
{
    static ServerImpl server() throws Exception
    {
        return ServerUnderTest.get().server;
    }

    /** A user's session; each password equals the user name in the directory stand-in. */
    static WFSession login(String user) throws Exception
    {
        return ServerUnderTest.get().session(user);
    }

    static WFAdminSession admin() throws Exception
    {
        return ServerUnderTest.get().adminSession();
    }

    /** The objects of a list (a FilterEnum id, e.g. 7: the user's work items). */
    static Object[] list(WFSession s, int filter) throws Exception
    {
        // Opens the list, reads every object and closes it again, so each call returns a fresh
        // snapshot from the server.
        WFObjectList l = WFObjectFactory.getWFObjectList(s);
        l.openList(filter);
        Object[] r = l.getAllObjects();
        l.closeList();
        return r;
    }

    /** The user's work item at the node of the instance. */
    public static WorkItem workItem(WFSession s, long processId, String node) throws Exception
    {
        // Scans all of the user's work items and returns the first whose instance id and node name
        // both match; null means the user holds no such item, which tests use to assert that an
        // item has left the user's list.
        Object[] items = list(s, 7);
        for (int i = 0; i < items.length; i++) {
            WorkItem wi = (WorkItem) items[i];
            if (wi.getProcessInstanceId() == processId && wi.getName().equals(node)) return wi;
        }
        return null;
    }

    /** A new plan (not saved yet) of the session, named uniquely. */
    static Plan plan(WFSession s, String name) throws Exception
    {
        Plan p = WFObjectFactory.getPlan();
        p.setWFSession(s);
        // The suffix keeps names apart across tests: for example, base "review" with a nanoTime
        // remainder of 48213 gives "review48213".
        p.setName(name + System.nanoTime() % 100000);
        return p;
    }

    static Node node(Plan p, String name, int type, String role) throws Exception
    {
        Node n = p.addNode(name, type);
        // A null role leaves the node without one, which is how start, exit and routing nodes are
        // drawn here.
        if (role != null) n.setRole(role);
        return n;
    }

    /** Saves the plan and publishes it. */
    static Plan publish(Plan p) throws Exception
    {
        // The instance must be started from the id of the stored plan that createProcessDef
        // returns, not from the unsaved p.
        Plan saved = p.createProcessDef();
        admin().publishPlan(saved.getId());
        return saved;
    }

    static ProcessInstance start(WFSession s, Plan plan, String... udas) throws Exception
    {
        ProcessInstantiator pin = WFObjectFactory.getProcessInstantiator(plan.getId(), s);
        Properties values = new Properties();
        // udas alternates names and values, so "amount", "10", "order", "x" sets amount=10 and
        // order=x; a trailing name without a value is ignored because the loop needs i + 1 inside
        // the array.
        for (int i = 0; i + 1 < udas.length; i += 2) values.setProperty(udas[i], udas[i + 1]);
        pin.setDataItemValues(values);
        return pin.startNewProcess();
    }

    /** The instance as the server has it now. */
    static ProcessInstance reload(WFSession s, long processId) throws Exception
    {
        return WFObjectFactory.getProcessInstance(processId, s);
    }

    /**
     * A condition evaluated again on each poll; if it throws, await ends with that exception.
     */
    interface Check { boolean holds() throws Exception; }

    /** Waits up to 10 s for what the server changes through notifications or its event queue. */
    static boolean await(Check check) throws Exception
    {
        // Polls every 50 ms until the check holds or 10000 ms pass, then checks once more so a
        // change that lands during the last sleep still counts; false means the condition never
        // held.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
            if (check.holds()) return true;
        return check.holds();
    }

    /** The state of the named node of the instance. */
    static int state(WFSession s, long processId, String node) throws Exception
    {
        // Reloads first so the state comes from the server; an unknown node name throws instead of
        // returning a state.
        ProcessInstance pi = reload(s, processId);
        for (int i = 0; i < pi.getNodeInstances().length; i++)
            if (pi.getNodeInstances()[i].getName().equals(node)) return pi.getNodeInstances()[i].getState();
        throw new IllegalArgumentException(node);
    }
}
