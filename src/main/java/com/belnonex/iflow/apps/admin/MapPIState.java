package com.belnonex.iflow.apps.admin;

/**
 * This Class maps a process instance state integer value to a state string.
 *
 */

public class MapPIState
{
	String rString;
	
	/*
	 * Method: mapStates
	 * Description: Maps the state of a process instance to a 
	 * corresponding string.
	 * 
	 * @param state
	 * @return rString
	 */
	public String mapStates(long state)
	{
		// The cast keeps only the low 32 bits, e.g. 4294967296L maps to 0, "Open". Values outside
		// 0–12 return the previous result, or null on the first call.
		switch ((int)state)
		{
		case 0: rString ="Open"; break;
        	case 1: rString ="NotRunning"; break;
        	case 2: rString ="NotStarted"; break;
        	case 3: rString ="Created"; break;
        	case 4: rString ="Initialized"; break;
        	case 5: rString ="Dormant"; break;
        	case 6: rString ="Locked"; break;
        	case 7: rString ="Running"; break;
        	case 8: rString ="Closed"; break;
        	case 9: rString ="Completed"; break;
        	case 10: rString ="Error"; break;
        	case 11: rString ="Aborted"; break;
        	case 12: rString ="Suspended"; break;
		}
        
		return rString;
	}
}
