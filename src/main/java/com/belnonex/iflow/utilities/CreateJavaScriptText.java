/*
 * Generates JavaScript wrapper functions for every method declared by the class named in arg[0]
 * and writes them to the file named in arg[1]. Parameters of type IflowScriptContext are left out
 * of each wrapper's own parameter list and are rebuilt inside the body from procId and activityId,
 * which the calling script must supply. All other parameters become param1, param2 and so on. Each
 * wrapper calls the method of the same name on "__" plus the simple class name and rethrows any
 * error as a JavaScriptException.
 */
package com.belnonex.iflow.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

public class CreateJavaScriptText{

    public void createJSTextFile(String[] arg)
    {
     
        String classFileName = arg[0];
        String outputFileName = arg[1];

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
            boolean iflowScriptContextExits = false;
            Class clas = Class.forName(classFileName);
            Method[] methods = clas.getDeclaredMethods();
            for(int i = 0; i < methods.length;i++)
            {
                Method m = methods[i];
                m.toString();
                Class[] paramTypes = m.getParameterTypes();
                Vector params = new Vector();
                // count advances only for non-context parameters, so the names stay consecutive.
                // For example, the types (String, IflowScriptContext, int) give param1, ifsc,
                // param2.
                int count = 1;
                for(int p = 0; p < paramTypes.length;p++)
                {
                    // Compares Class.toString(), which is "class " plus the fully qualified name,
                    // so only that exact class matches and subclasses do not.
                    if(paramTypes[p].toString().equals("class com.belnonex.iflow.server.impl.jsextension.IflowScriptContext"))
                    {
                        params.addElement("ifsc");
                        iflowScriptContextExits = true;
                    }
                    else
                        params.addElement("param"+(count++));
                }

                String outerParam = "";
                // Vector.toString gives text such as "[param1, ifsc, param2]". The substring in
                // the call strips the brackets, which keeps the Java argument order with the
                // context in its place; an empty list gives an empty argument list.
                String innerParam = params + "";
                // Builds text such as "param1, param2, ", and the last two characters are cut off
                // when the function line is printed.
                for(int j = 0;j < params.size();j++)
                {
                    if(!((String)params.elementAt(j)).equals("ifsc"))
                        outerParam += (String)params.elementAt(j) + ", ";
                }

                if(!outerParam.equals(""))
                    outStream.println("function " + m.getName() + "(" + outerParam.substring(0, outerParam.length()-2) + ")");
                else
                    outStream.println("function " + m.getName() + "()");

                outStream.println("{");

                classFileName = classFileName.substring(classFileName.lastIndexOf(".")+1,classFileName.length());

                if(iflowScriptContextExits)
                    outStream.println("     ifsc = new Packages.com.belnonex.iflow.server.impl.jsextension.IflowScriptContext(procId, activityId);");

                outStream.println("     try{");
                outStream.println("         var result = __" + classFileName +"Obj."+ m.getName() + "(" + innerParam.substring(1, innerParam.length()-1) + ");");
                outStream.println("     }");
                outStream.println("     catch(e){");
                outStream.println("         throw new Packages.org.mozilla.javascript.JavaScriptException(e);");
                outStream.println("     }");
                outStream.println("     return result;");
                outStream.println("}");
                outStream.println("");
                outStream.println("");

                // Reset for each method, so the context line is written only for methods that take
                // the context.
                iflowScriptContextExits = false;                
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
        CreateJavaScriptText cjst = new CreateJavaScriptText();
        cjst.createJSTextFile(args);
    }
}
