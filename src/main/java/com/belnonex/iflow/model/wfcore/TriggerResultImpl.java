/*
 * Records the outcome of handling one trigger event: two error flags, the ids of started process
 * instances, the choices made on activities, and a list of exceptions. Callers fill it through the
 * add and set methods, or by appending to exceptionList directly, and then read it through the
 * TriggerResult getters. succeeded is true only while neither error flag is set.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.TriggerResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class TriggerResultImpl implements TriggerResult {
	private boolean eventParseError = false;
	private boolean triggerEvaluateError = false;
	private ArrayList startedProcs;
	private ArrayList choicesMade;
	/**
	 * Public and mutable, so callers append exceptions to it directly; getExceptions copies
	 * whatever it holds at the moment of the call into a new array.
	 */
	public Vector exceptionList = new Vector();
	
	
	public TriggerResultImpl(){
		startedProcs = new ArrayList();
		choicesMade = new ArrayList();
	}
	
	public boolean succeeded() {
		return !this.eventParseError && !this.triggerEvaluateError;
	}

	public boolean wasEventParseError() {
		return this.eventParseError;
	}

	
	/**
	 * Plain overwrite: passing false clears an earlier true, unlike setTriggerEvaluationError.
	 */
	public void setEventParseError(boolean b){
		this.eventParseError = b;
	}
	
	public boolean wasTriggerEvaluationError() {
		return this.triggerEvaluateError;
	}

	public void setTriggerEvaluationError(boolean b) {
		// Sticky OR: once true, it stays true, so a call with true followed by a call with false
		// still leaves the flag true and succeeded false.
		this.triggerEvaluateError = this.triggerEvaluateError || b;
	}

	public long[] getStartedProcessInstanceIds() {
		// Unboxes each stored Long into a new array in insertion order; with no started processes
		// the result has length zero.
		long[] rslt = new long[this.startedProcs.size()];
		for(int i = 0; i < this.startedProcs.size(); i++){
			rslt[i] = ((Long)startedProcs.get(i)).longValue();
		}
		return rslt;
	}

	public void addStartedProcessId(long piId) {
		startedProcs.add(new Long(piId));
	}

	public TriggerChoiceMade[] getChoicesMade(){
		// The target array has exactly the list's size, so toArray fills and returns that same
		// TriggerChoiceMadeImpl array, and the cast to the interface array type succeeds.
		return (TriggerChoiceMade[]) this.choicesMade.toArray(new TriggerChoiceMadeImpl[this.choicesMade.size()]);
	}
	
	public void addChoiceMade(long piId, long actId, String choice){
		choicesMade.add(new TriggerChoiceMadeImpl(piId, actId, choice));
	}
	
	public Exception[] getExceptions() {
		Exception[] exceptions = new Exception[exceptionList.size()];
		exceptionList.copyInto(exceptions);
		return exceptions;
	}
	
	/**
	 * Immutable record of one choice; it is Serializable, so it can be written with Java object
	 * serialization.
	 */
	private static class TriggerChoiceMadeImpl implements TriggerChoiceMade, Serializable {
		private long procInstId, actInstId;
		private String choice;
		public TriggerChoiceMadeImpl(long piid, long actInstId, String choice){
			this.procInstId = piid;
			this.actInstId = actInstId;
			this.choice = choice;
		}
		
		public long getProcessInstanceId() {
			return this.procInstId;
		}

		public long getActivityInstanceId() {
			return this.actInstId;
		}

		public String getChoiceMade() {
			return this.choice;
		}
		
		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append("Choice: ").append(this.choice).append(" made on Activity Instance Id:").append(this.actInstId);
			sb.append(" on Process Instance Id:").append(this.procInstId);
			return sb.toString();
		}
	}

}
