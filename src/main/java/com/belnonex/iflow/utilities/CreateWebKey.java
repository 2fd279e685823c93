/*
 * Writes the current date and time, in the default locale's full date-time format and scrambled by
 * a position-dependent XOR, to a file named wolf.reg in the directory given as the first argument.
 */
package com.belnonex.iflow.utilities;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

public class CreateWebKey
{

    private void writeEncryptedInstallTime(String arg)
    {
        Date dtInstall = new Date();
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL);

        String strInstall = df.format(dtInstall);
        String strEncrypt = doXorEncrypt(strInstall,'i');
        writeTimestampFile(strEncrypt,arg);
    }

    /**
     * XORs each character with the key plus its index, so index 2 uses key+2. Running this method
     * again with the same key on the output restores the original text.
     */
    private String doXorEncrypt(String str,char chKey)
    {
        char[] chTemp = str.toCharArray();

        //XOR each char with the key shifted by its position
        for(int nI=0; nI < chTemp.length; nI++)
        chTemp[nI] ^= (chKey+nI);

        return(new String(chTemp));
    }

    private void writeTimestampFile (String strData,String arg)
    {
        File f = new File(arg, "wolf.reg");
        try
        {
            // An existing file is overwritten. Any failure prints a fixed message and is otherwise
            // ignored.
            FileWriter fw = new FileWriter(f);
            fw.write(strData,0,strData.length());
            fw.close();
        }
        catch(Exception e)
        {
        System.out.println("CreateWebKey.writeTimestampFile failed.");
        }
    }

    public static void main(String[] args)
    {
        CreateWebKey cwk = new CreateWebKey();
        // args[0] is required; with no arguments an ArrayIndexOutOfBoundsException ends the
        // program.
        cwk.writeEncryptedInstallTime(args[0]);
    }

}
