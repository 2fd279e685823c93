package com.belnonex.iflow.apps.devclient;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class provides access to values in the UIConfig
 * resource bundle, which lets the administrator configure
 * aspects of the UI.
 */
public class UIConfigMgr {
	/**
	 * Loaded once when the class initializes. A missing bundle makes getBundle throw, which
	 * surfaces as ExceptionInInitializerError on first use of the class.
	 */
	static ResourceBundle uiConfigResources = null;
	
	// These are the property keys.
	static final String productNameKey				  = "ProductName";
	static final String aboutBoxClassNameKey		  = "AboutBoxClassName";
	static final String aboutBoxImageNameKey          = "AboutBoxImageName";
	static final String aboutBoxTextKey		  		  = "AboutBoxText";
	static final String toolBarLogoImageNameKey		  = "ToolBarLogoImageName";
	static final String toolBarLogoImageInsetsKey	  = "ToolBarLogoImageInsets";
	static final String menuBarItemsKey		  		  = "MenuBarItems";
	static final String toolBarItemsKey		  		  = "ToolBarItems";
	static final String flowMenuItemsKey		  	 = "FlowMenuItems";
	static final String workItemToolBarItemsKey		 = "WorkItemToolBarItems";
	static final String activityNodePropertiesTabsKey= "ActivityNodePropertiesTabs";
	static final String votingNodePropertiesTabsKey= "VotingNodePropertiesTabs";
	static final String activityInstancePropertiesTabsKey= "ActivityInstancePropertiesTabs";
	static final String votingInstancePropertiesTabsKey= "VotingInstancePropertiesTabs";
	static final String processPropertiesTabsKey	= "ProcessPropertiesTabs";

	static {
		String uiConfigFile = "com/belnonex/iflow/common/locale/UIConfig";
		uiConfigResources = ResourceBundle.getBundle(uiConfigFile);
	}

	/**
	 * Get the name of the product that the UI has been skinned for.
	 */
	public static String getProductName() {
		// getString throws MissingResourceException for an absent key. None of these getters
		// supplies a default.
		return uiConfigResources.getString(productNameKey);
	}

	/**
	 * Get the name of the About Box class that the UI has been skinned with.
	 */
	public static String getAboutBoxClassName() {
		return uiConfigResources.getString(aboutBoxClassNameKey);
	}

	/**
	 * Get the name of the About Box image that the UI has been skinned with.
	 */
	public static String getAboutBoxImageName() {
		return uiConfigResources.getString(aboutBoxImageNameKey);
	}

	/**
	 * Get the string to be used for the About Box.
	 */
	public static String getAboutBoxText() {
		return uiConfigResources.getString(aboutBoxTextKey);
	}

	/**
	 * Get the name of the logo image that the Client tool bar has been skinned with.
	 */
	public static String getToolBarLogoImageName() {
		return uiConfigResources.getString(toolBarLogoImageNameKey);
	}

	/**
	 * Get the insets to be used in the tool bar logo image.
	 * The value is a comma-separated list of four integers,
	 * returned as a four-element integer array.
	 */
	public static int[] getToolBarLogoImageInsets() {
		// Needs at least four comma-separated integers; "2,4,2,4" gives {2, 4, 2, 4}. Extra tokens
		// are ignored, fewer throw NoSuchElementException, and spaces are not trimmed, so " 4"
		// throws NumberFormatException.
		String insetsStr = uiConfigResources.getString(toolBarLogoImageInsetsKey);
		StringTokenizer strTok = new StringTokenizer(insetsStr, ",");
		int[] insets = new int[4];
		// Array order follows the order in the property string.
		for (int i=0; i<insets.length; i++) {
			int inset = Integer.parseInt(strTok.nextToken());
			insets[i] = inset;
		}
		
		return insets;
	}

	/**
	 * Get the items that should be placed on the menu bar.
	 */
	public static String getMenuBarItems() {
		return uiConfigResources.getString(menuBarItemsKey);
	}

	/**
	 * Get the items that should be placed on the tool bar.
	 */
	public static String getToolBarItems() {
		return uiConfigResources.getString(toolBarItemsKey);
	}

	/**
	 * Get the items that should be placed on the Flow menu.
	 */
	public static String getFlowMenuItems() {
		return uiConfigResources.getString(flowMenuItemsKey);
	}

	/**
	 * Get the items that should be placed on the Work Item tool bar.
	 */
	public static String getWorkItemToolBarItems() {
		return uiConfigResources.getString(workItemToolBarItemsKey);
	}

	/**
	 * Get the items that should be placed on the organizer's Activity Node
	 * Properties dialog box.
	 */
	public static String getActivityNodePropertiesTabs() {
		return uiConfigResources.getString(activityNodePropertiesTabsKey);
	}
	
	/**
	  * Get the items that should be placed on the organizer's Activity Instance
	  * Properties dialog box.
	  */
	 public static String getActivityInstancePropertiesTabs() {
		 return uiConfigResources.getString(activityInstancePropertiesTabsKey);
	}

	/**
	  * Get the items that should be placed on the organizer's Voting Instance
	  * Properties dialog box.
	  */
	 public static String getVotingInstancePropertiesTabs() {
		 return uiConfigResources.getString(votingInstancePropertiesTabsKey);
	}
	
	/**
     * Get the items that should be placed on the organizer's Voting Activity Node
     * Properties dialog box.
     */
    public static String getVotingActivityNodePropertiesTabs() {
        // The method name differs from its key: this reads VotingNodePropertiesTabs.
        return uiConfigResources.getString(votingNodePropertiesTabsKey);
    }
    
	/**
	 * Get the items that should be placed on the organizer's Process
	 * Properties dialog box.
	 */
	public static String getProcessPropertiesTabs() {
		return uiConfigResources.getString(processPropertiesTabsKey);
	}
}
