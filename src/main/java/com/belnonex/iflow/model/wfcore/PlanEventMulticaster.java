package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.event.PlanListener;
import com.belnonex.iflow.model.util.Log;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Builds a binary tree of PlanListeners. Each node calls its left branch, then its right.
 */
public class PlanEventMulticaster extends AWTEventMulticaster implements PlanListener {
    /**
     * Creates an event Multicaster instance which chains listener-a
     * with listener-b.
     * @param a listener-a
     * @param b listener-b
     */
    protected PlanEventMulticaster(EventListener a, EventListener b){
	super(a,b);
	Log.println(2,"PlanEventMulticaster: PlanEventMulticaster(EventListener, EventListener)");
    }
    
    /**
     * Adds listener-a with listener-b and returns 
     * the resulting multicast listener.
     * @param a listener-a
     * @param b listener-b
     * @return the resulting multicast listener
     */
    public static PlanListener add(PlanListener a, PlanListener b){
	Log.println(2,"PlanEventMulticaster: add(PlanListener, PlanListener)");
	// If either argument is null, the other is returned, and two nulls give null. The cast holds
	// because addInternal below only creates PlanEventMulticaster nodes.
	return (PlanListener)addInternal(a,b);
    }
    
    /**
     * removes listener-oldl from listener-l.
     * @param l listener-l
     * @param oldl listener-oldl
     * @return the resulting multicast listener
     */
    public static PlanListener remove(PlanListener l, PlanListener oldl){
	Log.println(2,"PlanEventMulticaster: remove(PlanListener, PlanListener)");
	// AWTEventMulticaster.removeInternal calls the remove(EventListener) override below on
	// multicaster nodes.
	return (PlanListener)removeInternal(l,oldl);
    }
    
    /**
     * Handles the <code>planChanged</code> event by invoking
     * plan event handlers in chained listeners. 
     * @param event Plan Event
     */
    public void planChanged(PlanEvent event) {
	// ... finds its two chained listeners and calls them
	Log.println(2,"PlanEventMulticaster: planChanged(PlanListener)");
	// Nested multicasters recurse here, so listeners are called in the order they were added.
	if (a != null)
	    ((PlanListener)a).planChanged(event);
	if (b != null)
	    ((PlanListener)b).planChanged(event);
    }
 
    /**
     * Returns the resulting multicast listener with
     * listener-oldl removed. 
     * @param oldl listener-oldl
     * @return the resulting multicast listener
     */
    protected EventListener remove(EventListener oldl) {
	Log.println(2,"PlanEventMulticaster: remove(EventListener)");
	// If oldl is a direct child, the other child replaces this node.
	if (oldl == a)  return  b;
	if (oldl == b)  return  a;
	EventListener a2 = removeInternal(a, oldl);
	EventListener b2 = removeInternal(b, oldl);
	// Returning this unchanged lets callers see by identity that nothing was removed.
	if (a2 == a && b2 == b) {
	    return this;	// it's not here
	}
	return addInternal(a2, b2);
    }
    
    /**
     * Adds listener-a with listener-b and returns 
     * the resulting multicast listener. If either listener is <code>null</code>, 
     * the other listener is returned.
     * @param a listener-a
     * @param b listener-b
     * @return the resulting multicast listener
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
	Log.println(2,"PlanEventMulticaster: addInternal(EventListener, EventListener)");
	// This static method hides AWTEventMulticaster's version, so the nodes built here are
	// PlanEventMulticaster instances and can be cast to PlanListener.
	if (a == null)  return b;
	if (b == null)  return a;
	return new PlanEventMulticaster(a, b);
    }
}
