package com.belnonex.iflow.model.workflow;

/**
 * This interface is used to contain the metadata information that is
 * required to interrogate and run an ExtendedAction.  A
 * Collection of instances of this interface will be contained
 * within an instance of JavaActionSet.
 * 
 */
public interface JavaAction
{
    /**
     * Returns the name associated with the action.
     * @return a String containing the action name.
     */
    public String getActionName();

    /**
     * Returns the short description associated with the action.
     * @return a String containing the action description.
     */
    public String getActionDescription();

    /**
     * Returns the technical description associated with the action.
     * @return a String containing the action description.
     */
    public String getActionTechDescription();

    /**
     * Returns the name of the ExtendedAction method.
     * @return a String containing the method name.
     */
    public String getMethodName();

    /**
     * Returns the name of the ExtendedAction class.
     * @return a String containing the class name.
     */
    public String getClassName();

    /**
     * Returns the name of the ExtendedAction factory class.
     * @return a String containing the factory class name.
     */
    public String getFactoryClassName();

    /**
     * Returns the path for the ExtendedAction code.
     * @return a String containing the file path for loading the code.
     */
    public String getClassPath();

    /**
     * Returns a comma-separated string containing the UDA names of 
     * arguments for the ExtendedAction.
     * @return a String containing the list of arguments for the action.
     */
    public String getArgumentsUDANames();

    /**
     * Returns the UDA name used to store the return value of the 
     * ExtendedAction.
     * @return a String containing the return value UDA name.
     */
    public String getReturnValueUDAName();

    /**
     * Returns the 'abort sequence on error' value for the ExtendedAction.
     * @return true if the sequence should be aborted on error.
     */
    public boolean getAbortSequenceOnError();

    /**
     * Returns the name of the ExtendedAction bean.
     * @return a String containing the bean name.
     */
    public String getBeanName();

    /**
     * Returns the name of the ExtendedAction bean method.
     * @return a String containing the bean method name.
     */
    public String getBeanMethodName();

    /**
     * Returns a comma-separated string containing the UDA names of 
     * arguments for the bean method.
     * @return a String containing the list of arguments for the bean method
     */
    public String getBeanMethodArgumentsUDANames();

    /**
     * Returns the name of the class that implements a visual editor 
     * to allow configuration of the action parameters.
     * @return a String containing the editor class name.
     */
    public String getEditorClassName();




    /**
     * The setters mirror the getters above one for one, so a field added on one side needs its
     * partner.
     */
    public void setActionName(String p_strActionName);
    public void setActionDescription(String p_strActionDescription);
    public void setActionTechDescription(String p_strActionTechDescription);
    public void setMethodName(String p_strMethodName);
    public void setClassName(String p_strClassName);
    public void setFactoryClassName(String p_strFactoryClassName);
    public void setClassPath(String p_strClassPath);
    /**
     * Takes the argument UDA names as one comma-separated string, as getArgumentsUDANames returns
     * it, so a single UDA name cannot itself contain a comma.
     */
    public void setArgumentsUDANames(String p_strArgumentsUDANames);
    /**
     * Takes a single UDA name that receives the return value, not a list.
     */
    public void setReturnValueUDAName(String p_strReturnValueUDAName);
    /**
     * When true, an error in this action aborts the rest of the sequence in its JavaActionSet.
     */
    public void setAbortSequenceOnError(boolean p_booAbortSequenceOnError);
    /**
     * The bean name, bean method and bean argument list form their own group, apart from the class
     * and method fields.
     */
    public void setBeanName(String p_strBeanName);
    public void setBeanMethodName(String p_strBeanMethodName);
    /**
     * Comma-separated like setArgumentsUDANames, but these names feed the bean method.
     */
    public void setBeanMethodArgumentsUDANames(String p_strBeanMethodArgumentsUDANames);
    public void setEditorClassName(String p_strEditorClassName);
}
