package com.belnonex.iflow.gui.planview;

import javax.swing.JPanel;

/**
 * This class defines the abstract methods for property tab panes.
 */

public abstract class BasePropertyTabPane extends JPanel {

  private String helpFileName;

  /**
   * Saves the changes.
   */
  public abstract void applyChanges();

  /**
   * Validates the data in fields in the tab.
   * It returns true if the fields are validated.
   */
  public boolean validateChanges() {
    // The default accepts any input. Subclasses override this to reject invalid fields.
    return true;
  }

  /**
   * Gets the title of the tab pane.
   */
  public abstract String getTabTitle();

  /**
   * Gets the help file name.
   */
  public String getHelpFileName() {
    // This is null until setHelpFileName is called.
    return helpFileName;
  }

  /**
   * Sets the help file name.
   */
  public void setHelpFileName(String helpFileName) {
    this.helpFileName = helpFileName;
  }

  /**
   * Free the resources
   */
  public void close() {
  }
}
