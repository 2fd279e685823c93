/*
 * Decides whether 30 days have passed since an install time stored in an "iflow.reg" file beside
 * the given ini file. The constructor opens that file, and isKeyExpired reads it, undoes a
 * per-character XOR, parses the text as a full date-time and compares it plus 30 days with the
 * current time. A missing, empty or unreadable file counts as expired. The reader is closed after
 * the first read, so a second isKeyExpired call reads nothing and reports expired.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.common.DebugLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class WebKeyCheck {

    public FileReader webKeyFile = null;

    private DebugLog debugLog = new DebugLog("WebKeyCheck");

    public WebKeyCheck(String iniFileName) {
        try {
            // The canonical path makes getParent work even for a bare name such as "x.ini", whose
            // plain getParent would be null.
            webKeyFile = new FileReader(new File(new File(new File(iniFileName).getCanonicalPath()).getParent(), "iflow.reg"));
        } catch (IOException e) {
            // A null reader is the signal isKeyExpired checks first to report expiry.
            webKeyFile = null;
            if (debugLog.TRACE_INF)
                debugLog.prn("WebKeyCheck file not found.");
        }
    }

    public boolean isKeyExpired() {
        if (webKeyFile == null)
            return true;

        boolean bExpired = false;
        String strEITime = readTimestampFile();
        if (strEITime.length() == 0)
            return true;

        // On a parse failure this is the epoch, so the expiry date falls in early 1970 and the key
        // reports expired.
        Date dtDITime = getDecryptedInstallTime(strEITime);
        long lTime = dtDITime.getTime();
        // 86,400,000 ms × 30 = 2,592,000,000, which exceeds the int range; the L suffix keeps the
        // product in long arithmetic.
        long lOneMonth = 86400000L * 30;
        lTime += lOneMonth; // add 30 days
        dtDITime.setTime(lTime);

        Date dtCur = new Date();

        if (debugLog.TRACE_INF)
                debugLog.prn("WebKeyCheck.isKeyExpired:expiration date:" +  dtDITime.toString());
        if (debugLog.TRACE_INF)
            debugLog.prn("WebKeyCheck.isKeyExpired:current date:" +  dtCur.toString());

        // after is strict, so at the exact expiry instant the key still counts as valid.
        if (dtCur.after(dtDITime)) {
            bExpired = true;
            if (debugLog.TRACE_INF)
                debugLog.prn("WebKeyCheck.isKeyExpired:expiration date:key EXPIRED!!");
        } else {
            if (debugLog.TRACE_INF)
                debugLog.prn("WebKeyCheck.isKeyExpired:expiration date:key is valid.");
        }

        return bExpired;
    }
    
    /**
     * Each char is XORed with the key plus its index (position 0 uses 'i', position 1 uses 'j'),
     * so applying it twice returns the input and one routine serves both directions.
     */
    private String doXorEncrypt(String str, char chKey) {
        char chTemp[] = str.toCharArray();
        for (int nI = 0; nI < chTemp.length; nI++)
            chTemp[nI] ^= (chKey + nI);
        return new String(chTemp);
    }
    
    private Date getDecryptedInstallTime(String strTime) {
        Date dt = new Date(0);
        // for encryption use chKey as 'i'
        String strD = doXorEncrypt(strTime, 'i');

        if (debugLog.TRACE_INF)
           debugLog.prn("WebKeyCheck.getDecryptedInstallTime:timestamp=" + strD);

        // FULL date and time styles in the default locale; text written in another format or
        // locale fails to parse.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        try {
            dt = df.parse(strD);
        } catch (ParseException pe) {
            debugLog.prn(0, "WebKeyCheck.getDecryptedInstallTime:invalid date string to parse:" + pe);
        }
        return dt;
    }

    /**
     * Reads char by char to end of stream; on an IOException it returns whatever was read before
     * the failure, possibly empty.
     */
    private String readTimestampFile() {
        StringBuffer bufRead = new StringBuffer();
        try {
            int read;
            while ((read = webKeyFile.read()) != -1)
                bufRead.append((char)read);
            webKeyFile.close();
        } catch (IOException ioe) {
            debugLog.prn(0, "WebKeyCheck.readTimestampFile: read failed:" + ioe);
        }
        if (bufRead != null) {
            if (debugLog.TRACE_INF)
                debugLog.prn("WebKeyCheck.readTimestampFile:data read from file:" + bufRead.toString());
        } else {
            if (debugLog.TRACE_INF)
                debugLog.prn("WebKeyCheck.readTimestampFile:Empty or bad file.");
        }

        return bufRead.toString();
    }
}
