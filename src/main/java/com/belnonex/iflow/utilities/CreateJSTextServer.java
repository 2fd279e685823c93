/*
 * Generates JavaScript wrapper functions, one for each method declared by the class named in
 * arg[0], and writes them to the file named in arg[1]. Each wrapper forwards its arguments to a
 * script object named "__" plus the class's simple name, putting procId first and, for three
 * activity methods, activityId after it. Parameter names are generated as param1, param2 and so
 * on, with one Java parameter left unnamed because procId takes its place. Every wrapper except
 * init catches errors, logs them through __DebugLogObj and rethrows them as a JavaScriptException.
 */
package com.belnonex.iflow.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

public class CreateJSTextServer{

    public void createJSTextFile(String[] arg)
    {
        String classFileName = arg[0];
        String outputFileName = arg[1];

        // If opening the output file fails, the error is printed and outStream stays null. The
        // first println then throws, and the Throwable handler below catches it.
        FileOutputStream fos = null;
        PrintStream outStream = null;
        try{
            File f = new File(outputFileName);
            fos = new FileOutputStream(f);
            outStream = new PrintStream(fos);
        }
        catch (IOException e)
        {
            System.err.println("IOException :" + e);
        }


        try
        {
            Class clas = Class.forName(classFileName);
            // getDeclaredMethods includes private and static methods but not inherited ones, and
            // its order is unspecified, so the order of functions in the output may vary.
            Method[] methods = clas.getDeclaredMethods();
            for(int i = 0; i < methods.length;i++)
            {
                Method m = methods[i];
                m.toString();
                Class[] c = m.getParameterTypes();
                Vector parameter = new Vector();
                String params = "";
                String param1 = "";
                // With zero or one parameter no names are generated, so procId needs no trailing
                // separator.
                if(c.length <= 1)
                param1 = "procId";
                else
                param1 = "procId, ";
                // Names one parameter fewer than the method has. For example, three parameters
                // give the wrapper "param1, param2" and the call "procId, param1, param2".
                for(int p = 0; p < c.length-1;p++)
                {
                    parameter.addElement("param"+(p+1));
                    params = params + "param"+(p+1);
                    if(p!=c.length-2)
                    params = params+", ";
                }

                // init is called with param1 alone and without procId, whatever its parameter
                // count.
                if(m.getName().equals("init"))
                params = "param1";

                boolean activityIdExits = false;
                // These methods take activityId after procId, so one more Java parameter is left
                // unnamed. For example, four parameters give the wrapper "param1, param2" and the
                // call "procId, activityId, param1, param2".
                if(m.getName().equals("getActivityActor")||m.getName().equals("getActivityAssignees")||m.getName().equals("setActivityAssignees"))
                {
                    activityIdExits = true;
                    params = "";
                    for(int a = 0;a < parameter.size()-1;a++)
                    {
                        params = params + (String)parameter.elementAt(a);
                        if(a !=parameter.size()-2)
                           params = params+", ";
                    }
                }


                outStream.println("function " + m.getName() + "(" + params + ")");
                outStream.println("{");

                String activityId = "";
                if(activityIdExits)
                {
                    activityId = activityId + "activityId";
                    if(!params.equals(""))
                        activityId = activityId + ", ";
                }

                // Cuts the name down to the simple class name. On later methods this leaves the
                // name unchanged, because no dot remains.
                classFileName = classFileName.substring(classFileName.lastIndexOf(".")+1,classFileName.length());

                if(m.getName().equals("init"))
                {
                    outStream.println("     var result = __" + classFileName +"Obj."+ m.getName() + "(" + params + ");");
                }
                else
                {
                    outStream.println("     try{");
                    if(activityIdExits)
                        outStream.println("         var result = __" + classFileName +"Obj."+ m.getName() + "(" + param1 + activityId + params + ");");
                    else
                        outStream.println("         var result = __" + classFileName +"Obj."+ m.getName() + "(" + param1 + params + ");");

                    outStream.println("     }");
                    outStream.println("     catch(e){");
                    outStream.println("         __DebugLogObj.prn(Packages.com.belnonex.iflow.common.DebugLog.ERR, e.toString());");
                    outStream.println("         throw new Packages.org.mozilla.javascript.JavaScriptException(e);");
                    outStream.println("     }");
                }
                outStream.println("     return result;");
                outStream.println("}");
                outStream.println("");
                outStream.println("");

            }
            outStream.close();
        }
        catch(Throwable e)
        {
            System.err.println(e);
        }
    }

    public static void main(String[] args)
    {
        CreateJSTextServer cjst = new CreateJSTextServer();
        cjst.createJSTextFile(args);
    }
}
