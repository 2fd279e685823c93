package com.belnonex.iflow.gui.organizer;

/**
 * 	This class provides constants for initializing various settings in the organizer,
 * e.g. the tab indices and the assignment of the icons to their image files.
 * The assignment of the icons and their correspondence to the constants below is the 
 * programmer's responsibility.
 */
public class OrganizerConst
{
	// Tab IDs
	static final int ACTIVITY_INDEX = 0;
	/**
	 * Tab indices are 0-based. displayList maps its argument 1 to 3 onto these three values.
	 */
	static final int PROCESS_INDEX = 1;
	static final int TEMPLATE_INDEX = 2;

	static final int TABCHANGE_INDEX = 3;
	static final int FILTER_INDEX = 4;
	static final int SORT_INDEX = 5;
		
	// Images
	static final int ICON_ACTIVITY1 = 0;
	static final int ICON_ACTIVITY2 = 1;
	static final int ICON_PROCESS1 = 2;
	static final int ICON_PROCESS2 = 3;
	static final int ICON_TEMPLATE1 = 4;
	static final int ICON_TEMPLATE2 = 5;
	static final int ICON_PROCESSINACTIVE1 = 6;	
	static final int ICON_PROCESSINACTIVE2 = 7;
	/**
	 * Some constants share a slot: ACCEPTED equals ICON_ACTIVITY1 (0), COMPLETED equals
	 * ICON_ACTIVITY2 (1) and ICON_TEMPLATE_PUBLISHED equals ICON_TEMPLATE1 (4), so each pair shows
	 * the same image.
	 */
	static final int ICON_ACTIVITY_ACCEPTED = 0;
	static final int ICON_ACTIVITY_COMPLETED = 1;
	static final int ICON_ACTIVITY_ACTIVE = 8;
	static final int ICON_ACTIVITY_DECLINED = 9;
	static final int ICON_ACTIVITY_INACTIVE = 10;
	static final int ICON_ACTIVITY_WAIT_SUBPROCESS = 11;
	static final int ICON_TEMPLATE_PUBLISHED = 4;
	static final int ICON_TEMPLATE_MY_PUBLISHED = 12;
	static final int ICON_TEMPLATE_DRAFT = 13;
	static final int ICON_TEMPLATE_MY_DRAFT = 14;
	static final int ICON_TEMPLATE_OBSOLETE = 15;
	static final int ICON_TEMPLATE_MY_PRIVATE = 16;
	static final int ICON_TEMPLATE_PRIVATE = 17;
	/**
	 * imFiles is indexed by these values. The highest is 19, so the array needs 20 entries in this
	 * exact order, and slot 5 (ICON_TEMPLATE2) reuses template.gif. A new icon needs its constant
	 * and its file added at the same position.
	 */
	static final int ICON_PROCESS_ERROR1 = 18;
	static final int ICON_PROCESS_ERROR2 = 19;


	// Must be aligned with the order above
	static final String imFiles[] = 
	{
		new String("activityaccept.gif"),   // ICON_ACTIVITY_ACCEPTED 
		new String("activitycomplete.gif"), // ICON_ACTIVITY_COMPLETED
		new String("process.gif"), 			// ICON_PROCESS1 
		new String("processarrow.gif"), 	// ICON_PROCESS2 
		new String("template.gif"),         // ICON_TEMPLATE_PUBLISHED 
		new String("template.gif"),			
		new String("processin.gif"),        // ICON_PROCESSINACTIVE1 
		new String("processarrowin.gif"), 	// ICON_PROCESSINACTIVE2 
		new String("activityactive.gif"),   // ICON_ACTIVITY_ACTIVE
		new String("activitydecline.gif"),  // ICON_ACTIVITY_DECLINED
		new String("activityinactive.gif"), // ICON_ACTIVITY_INACTIVE
		new String("activitysubwait.gif"),  // ICON_ACTIVITY_WAIT_SUBPROCESS
		new String("templatemypub.gif"),    // ICON_TEMPLATE_MY_PUBLISHED
		new String("templatedraft.gif"),    // ICON_TEMPLATE_DRAFT
 		new String("templatemydraft.gif"),  // ICON_TEMPLATE_MY_DRAFT
 		new String("templateobsolete.gif"), // ICON_TEMPLATE_OBSOLETE  
 		new String("templatemypriv.gif"),	// ICON_TEMPLATE_MY_PRIVATE  
 		new String("templatepriv.gif"),     // ICON_TEMPLATE_PRIVATE  
		new String("processerr.gif"),  		// ICON_PROCESS_ERROR1 
		new String("processarrowerr.gif") 	// ICON_PROCESS_ERROR2 
	};
}
