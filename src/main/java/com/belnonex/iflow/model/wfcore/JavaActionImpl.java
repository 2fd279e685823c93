/*
 * Wraps the shared JavaAction data for the workflow model interface. Most setters first change the
 * inherited field and then build a fresh copy of every field. If a container is set and it reports
 * itself as an action set, the copy is passed to that container's setJavaAction. The container is
 * never copied, so clones and registered copies have none and do not push their own changes.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.JavaActionSet;

/**
 * <b>
 * JavaAction基本实现类；封装了一个工作流Java Action;提供一定的服务来访问和修改Java Action的属性。
 * </b>
 * 继承自JavaAction，实现了JavaAction接口，其中 
 * 成员变量container注明了所属JavaActionSetImpl；
 */
public class JavaActionImpl extends JavaAction implements com.belnonex.iflow.model.workflow.JavaAction
{
    /**
     * Null unless it is set by the JavaActionSet constructor or by setJavaActionSet; while it is
     * null, changes stay local.
     */
    private JavaActionSetImpl container;

    /**
     * Starts from the given common action's data, with no container.
     */
    public JavaActionImpl(JavaAction commonJa)
    {
    	super(commonJa);
    }
            
    /**
     * Keeps only the container; every action field keeps its default until a setter is called, and
     * each such call also registers a copy.
     */
    public JavaActionImpl(JavaActionSet newJavaActionSet)
    {
        container = (JavaActionSetImpl)newJavaActionSet;
    }

    /**
     * Sets the factory, class and method variant through the superclass; the bean fields keep
     * their defaults.
     */
    public JavaActionImpl(String name, String description, String techDescription, 
                          String factoryClassName, String className, String classPath, String methodName, 
                          String inputUDAList, String returnUDA, boolean abortSequenceOnError, String editorClassName)
    {
        super ( name,  description,  techDescription, 
				 factoryClassName, className,  classPath,  methodName, 
				 inputUDAList,  returnUDA,  abortSequenceOnError, editorClassName);
    }

    /**
     * Sets the bean variant through the superclass; the class fields keep their defaults.
     */
    public JavaActionImpl(String name, String description, String techDescription, 
                          String beanName, String beanMethodName, String beanMethodInputUDAList, 
                          String returnUDA, boolean abortSequenceOnError, String editorClassName)
    {
        super (name, description, techDescription, 
    		 beanName, beanMethodName, beanMethodInputUDAList, 
    		 returnUDA, abortSequenceOnError, editorClassName);
    }
    
    /**
     * Assigns every inherited field directly, covering both variants at once; clone and
     * registerCloneWithContainer rely on this to copy everything.
     */
    public JavaActionImpl(String name, String description, String techDescription,
    		String factoryClassName, String className, String classPath, String methodName, 
            String inputUDAList, String returnUDA,
	        String beanName, String beanMethodName, String beanMethodInputUDAList, boolean abortSequenceOnError,String editorClassName )
    { 
    	this.name = name;
    	this.description = description;
    	this.techDescription = techDescription;
    	this.factoryClassName = factoryClassName;
    	this.className = className;
    	this.classPath = classPath;
    	this.methodName = methodName;
    	this.inputUDAList = inputUDAList;
    	this.returnUDA = returnUDA;
    	this.beanName = beanName;
    	this.beanMethodName = beanMethodName;
    	this.beanMethodInputUDAList = beanMethodInputUDAList;
    	this.abortSequenceOnError = abortSequenceOnError;
    	this.editorClassName = editorClassName;
    }
  
    public JavaActionImpl()
    {
    
    }
    
    /**
     * 创建当前JavaActionImpl的拷贝，仅仅用来 clone这个JavaActionImpl中的私有数据。
     * @return 当前JavaActionImpl的拷贝
     */
    protected Object clone()
    {
    	Log.println(2, "JavaActionImpl.clone");
    	// Makes a new object through the all-field constructor instead of super.clone, so the copy
    	// has no container.
    	JavaActionImpl ja = new JavaActionImpl(name,  description,  techDescription, 
   				 factoryClassName, className,  classPath,  methodName, 
   				 inputUDAList,  returnUDA,
    			 beanName,  beanMethodName, beanMethodInputUDAList, 
    			 abortSequenceOnError, editorClassName);
        return ja;
        
    }
    
    /**
     * 向JavaActionSetImpl中注册当前JavaActionImpl的拷贝
     */
    private void registerCloneWithContainer()
    {
        // Without a container, or when the container says it is not an action set, setters only
        // change this object.
        if (container==null)
            return;
        
        if (!container.isActionSet())
            return;
        
        // The container gets a separate object holding the current values, not this instance.
        JavaActionImpl ja = new JavaActionImpl(name,  description,  techDescription, 
   				 factoryClassName, className,  classPath,  methodName, 
   				 inputUDAList,  returnUDA,
    			 beanName,  beanMethodName, beanMethodInputUDAList, 
    			 abortSequenceOnError, editorClassName);
       
        // What happens to any earlier copy is decided by JavaActionSetImpl.setJavaAction.
        container.setJavaAction(ja);
    }
    
    /**
     * 设置Java Action名称
     * 
     * @param name
     */
    public void setActionName (String name)
    {
    	Log.println(2, "JavaActionImpl.setActionName");
    	
        // Like the other setters, a copy is pushed to the container after the change.
        super.setActionName ( name);
        
        registerCloneWithContainer();
    }

    /**
     * 设置Java Action描述
     * 
     * @param description
     */
    public void setActionDescription (String description)
    {
    	Log.println(2, "JavaActionImpl.setActionDescription");
        // The field is set before the copy is made, so the registered copy already holds the new
        // description.
        super.setActionDescription ( description);
        
        registerCloneWithContainer();
    }
    
    /**
     * 设置技术描述
     * 
     * @param techDescription
     */
    public void setActionTechDescription (String techDescription)
    {
	Log.println(2, "JavaActionImpl.setActionTechDescription");
	// As in the other setters, the copy is taken after the change.
	super.setActionTechDescription(techDescription);
	
	registerCloneWithContainer();
    }

    /**
     * 设置类方法名
     * 
     * @param methodName
     */
    public void setMethodName (String methodName)
    {
    	Log.println(2, "JavaActionImpl.setMethodName");
        // Changes only the class-variant method name; setBeanMethodName covers the bean variant.
        super.setMethodName ( methodName);
       
        registerCloneWithContainer();
    }

    /**
     * 设置类名
     * 
     * @param className
     */
    public void setClassName (String className)
    {
    	Log.println(2, "JavaActionImpl.setClassName");
        super.setClassName ( className);
        
        registerCloneWithContainer();
    }
    
    /**
     * 设置工厂类名
     * 
     * @param FactoryClassName
     */
    public void setFactoryClassName (String FactoryClassName)
    {
	Log.println(2, "JavaActionImpl.setFactoryClassName");
        // The copy passed to the container carries this new factory class name.
        super.setFactoryClassName( FactoryClassName);
    	
    	registerCloneWithContainer();
    }

    /**
     * 设置类路径
     * 
     * @param classPath
     */
    public void setClassPath (String classPath)
    {
    	Log.println(2, "JavaActionImpl.setClassPath");
        super.setClassPath( classPath);
       
        registerCloneWithContainer();
    }

    /**
     * 设置方法参数UDA
     * 
     * @param inputUDAList
     */
    public void setArgumentsUDANames (String inputUDAList)
    {
    	Log.println(2, "JavaActionImpl.setArgumentsUDANames");
        // Stores the argument names as one string; the format is left to the superclass.
        super.setArgumentsUDANames( inputUDAList);
       
        registerCloneWithContainer();
    }

    /**
     * 设置返回值UDA的名字
     * 
     * @param returnUDA
     */
    public void setReturnValueUDAName (String returnUDA)
    {
    	Log.println(2, "JavaActionImpl.setReturnValueUDAName");
        super.setReturnValueUDAName( returnUDA);
       
        registerCloneWithContainer();
    }

    /**
     * 设置执行顺序错误标记
     * 
     * @param abortSequenceOnError
     *                是否在Java Action返回一个错误时，中止顺序上其他的Java Action
     */
    public void setAbortSequenceOnError (boolean abortSequenceOnError)
    {
    	Log.println(2, "JavaActionImpl.setAbortSequenceOnError");
        // Registers a copy like the string setters, even though this field is a boolean.
        super.setAbortSequenceOnError( abortSequenceOnError);
       
        registerCloneWithContainer();
    }

    /**
     * 设置bean名称
     * 
     * @param beanName
     */
    public void setBeanName (String beanName)
    {
    	Log.println(2, "JavaActionImpl.setBeanName");
        super.setBeanName( beanName);
       
        registerCloneWithContainer();
    }

    /**
     * 设置EJB/SessionBean方法名
     * 
     * @param methodName
     */
    public void setBeanMethodName (String methodName)
    {
    	Log.println(2, "JavaActionImpl.setBeanMethodName");
        // Changes only the bean-variant method name, leaving the class-variant methodName as it
        // is.
        super.setBeanMethodName( methodName);
        
        registerCloneWithContainer();
    }

    /**
     * 设置EJB/SessionBean方法入参
     * 
     * @param udaNames
     */
    public void setBeanMethodArgumentsUDANames (String udaNames)
    {
    	Log.println(2, "JavaActionImpl.setBeanMethodArgumentsUDANames");
        super.setBeanMethodArgumentsUDANames( udaNames);
       
        registerCloneWithContainer();
    }

    /**
     * 设置编辑器名称
     * 
     * @param editorClassName
     */
    public void setEditorClassName (String editorClassName)
    {
    	Log.println(2, "JavaActionImpl.setEditorClassName");
        // Like the other setters, a copy with the new editor class name is pushed to any
        // container.
        super.setEditorClassName( editorClassName);
       
        registerCloneWithContainer();
    }

    /**
     * 设置JavaActionSet
     * 
     * @param jActionSet
     */
    synchronized void setJavaActionSet (JavaActionSet jActionSet) 
    {
        // The cast throws ClassCastException for any other JavaActionSet type. Passing null
        // detaches the action, so later setters stop registering copies.
        container = (JavaActionSetImpl)jActionSet;
    }
}
