/*
 * Combines ProcessInstanceListeners into a tree of multicaster nodes so one field can hold any
 * number of them. add and remove return the new head, which callers must store, and each event
 * method forwards to both children in turn. addInternal is redeclared so that nodes built here are
 * of this class, which is what lets the casts in add, remove and the forwarding methods succeed.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.event.ProcessInstanceEvent;
import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.Log;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Builds a binary tree of ProcessInstanceListeners, as PlanEventMulticaster does for plans. Each
 * node calls its left branch, then its right.
 */
public class ProcessInstanceEventMulticaster extends AWTEventMulticaster implements ProcessInstanceListener {
    protected ProcessInstanceEventMulticaster(EventListener a, EventListener b) {
	super(a, b);
	Log.println(2, "ProcessInstanceEventMulticaster: ProcessInstanceEventMulticaster(EventListener, EventListener)");
    }

    public static ProcessInstanceListener add(ProcessInstanceListener a, ProcessInstanceListener b) {
	Log.println(2, "ProcessInstanceEventMulticaster: add(ProcessInstanceListener, ProcessInstanceListener)");
	return (ProcessInstanceListener)addInternal(a, b);
    }

    public static ProcessInstanceListener remove(ProcessInstanceListener l, ProcessInstanceListener oldl) {
	Log.println(2, "ProcessInstanceEventMulticaster: remove(ProcessInstanceListener, ProcessInstanceListener)");
	return (ProcessInstanceListener)removeInternal(l, oldl);
    }

    public void processInstanceChanged(ProcessInstanceEvent event) {
	if (a != null)
	    ((ProcessInstanceListener)a).processInstanceChanged(event);
	if (b != null)
	    ((ProcessInstanceListener)b).processInstanceChanged(event);
    }

    public void stateChanged(ProcessInstanceEvent event) {
	if (a != null)
	    ((ProcessInstanceListener)a).stateChanged(event);
	if (b != null)
	    ((ProcessInstanceListener)b).stateChanged(event);
    }

    protected EventListener remove(EventListener oldl) {
	// Matching is by identity, and removing a direct child collapses this node to its sibling.
	if (oldl == a)  return  b;
	if (oldl == b)  return  a;
	EventListener a2 = removeInternal(a, oldl);
	EventListener b2 = removeInternal(b, oldl);
	// Neither subtree changed, so the same head is returned and callers keep their existing
	// reference.
	if (a2 == a && b2 == b) {
	    return this;	// it's not here
	}
	// addInternal may return a single child instead of a new node when the other side became null.
	return addInternal(a2, b2);
    }

    /** Hides AWTEventMulticaster's version, so the nodes built are ProcessInstanceEventMulticasters. */
    protected static EventListener addInternal(EventListener a, EventListener b) {
	// A null side yields the other listener unchanged, so adding the first listener to an empty
	// field stores that listener itself rather than a node.
	if (a == null)  return b;
	if (b == null)  return a;
	return new ProcessInstanceEventMulticaster(a, b);
    }
}
