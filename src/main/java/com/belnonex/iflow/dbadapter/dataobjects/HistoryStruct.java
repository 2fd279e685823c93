/*
 * Serializable record of one history event whose public fields callers set and read directly.
 * toString renders the fields as multi-line text. equals compares the fields one by one and stops
 * at the first mismatch. hashCode mixes only fields that equals also compares, so any two objects
 * that equals accepts get the same hash. No method changes a field, so every result reflects the
 * values last assigned.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public class HistoryStruct
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public long historyId;
    public String eventType;
    public int eventCode;
    /**
     * Compared in equals and hashed in hashCode by its byte contents, so two distinct arrays
     * holding the same bytes count as equal.
     */
    public byte[] eventData;
    public long timestamp;
    public String responsible;
    public int isHandled;
    public DbObjectTypeEnum producerType;
    public long producerId;
    public DbObjectTypeEnum consumerType;
    public long consumerId;
    public long processInstanceId;
    public String serverName;
    
    public String toString()
    {
        // No newline follows the opening brace, so historyId is printed on the same line as the
        // class name.
        StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct {");
        _ret.append("long historyId="); 
        _ret.append(historyId); 
        _ret.append(",\n");
        _ret.append("java.lang.String eventType="); 
        // Non-null strings are wrapped in double quotes, so abc prints as "abc"; a null field
        // prints as the bare word null, which tells it apart from the text "null".
        _ret.append((( eventType != null) ? new StringBuffer().append('"').append(eventType).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("int eventCode="); 
        _ret.append(eventCode); 
        _ret.append(",\n");
        _ret.append("byte[] eventData="); 
        _ret.append("{");
        // Bytes print as signed decimals joined by commas, so an array holding 1 and -2 prints as
        // {1,-2}; an empty array prints as {} and a null array as {null}.
        if(eventData != null)
        {
            for (int i=0;i < eventData.length;i++)
            {
                _ret.append(eventData[i]); 
                // Adds a separator only between elements, so no comma trails the last byte.
                if (i < eventData.length-1)
                {
                    _ret.append(",");
                }
            }
        }
        else _ret.append(eventData); 
        _ret.append("}");
        _ret.append(",\n");
        _ret.append("long timestamp="); 
        _ret.append(timestamp); 
        _ret.append(",\n");
        _ret.append("java.lang.String responsible="); 
        _ret.append((( responsible != null) ? new StringBuffer().append('"').append(responsible).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("int isHandled="); 
        _ret.append(isHandled); 
        _ret.append(",\n");
        // Printed through the value's own toString; a null value prints as null.
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum producerType="); 
        _ret.append(producerType); 
        _ret.append(",\n");
        _ret.append("long producerId="); 
        _ret.append(producerId); 
        _ret.append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum consumerType="); 
        _ret.append(consumerType); 
        _ret.append(",\n");
        _ret.append("long consumerId="); 
        _ret.append(consumerId); 
        _ret.append(",\n");
        _ret.append("long processInstanceId="); 
        _ret.append(processInstanceId); 
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
        
    }

    
    /**
     * compares two HistoryStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the HistoryStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The HistoryStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the HistoryStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the HistoryStruct object given as parameter is not equal 
     *       with the current object (<i>this</i>).
     * <ul>
     *
     */
    public boolean equals(Object o) 
    {
        // The same instance is always equal, so the field checks are skipped.
        if (this == o)
        {
            return true;
        }

        if ( o == null)
        {
            return false;
        }

        // return false if o is not instance of HistoryStruct structure
        if (o instanceof HistoryStruct)
        {
            HistoryStruct obj = (HistoryStruct)o;
            boolean res = true;
            
            // Each nested step runs only while all earlier fields matched, so the first difference
            // leaves res false and falls through to the return.
            res = (historyId == obj.historyId);
            if(res)
            {
            
               // Strings match when both are null or both hold equal text; a null on only one side
               // gives false.
               res =  (
                           eventType == obj.eventType
                           ||(
                              eventType != null && obj.eventType != null && eventType.equals(obj.eventType)
                             )
                         );
              if(res)
              {
              
                 res = (eventCode == obj.eventCode);
                if(res)
                {
                    // Passes when both references point to the same array (both null included), or
                    // when both arrays are non-null with the same length; only then are the bytes
                    // compared pairwise.
                    res = eventData == obj.eventData
                          || (eventData != null && obj.eventData != null && eventData.length == obj.eventData.length);
                    int i = 0;
                    // res is tested first, so a length mismatch or a null obj.eventData stops the
                    // loop before any index is read; when both arrays are null the loop is skipped
                    // and res stays true.
                    while(res && eventData != null && i < eventData.length)
                    {
                        res = eventData[i] == obj.eventData[i];
                        i++;
                    }
                    if (res)
                    {
                      res = (timestamp == obj.timestamp);
                      if(res)
                      {
                      
                         res =  (
                                   responsible == obj.responsible
                                   ||(
                                      responsible != null && obj.responsible != null && responsible.equals(obj.responsible)
                                     )
                                 );
                        if(res)
                        {
                        
                          res = (isHandled == obj.isHandled);
                          if(res)
                          {
                          
                             // Uses the same null rule as the string fields, with equals deciding
                             // between two non-null values.
                             res =  (
                                       producerType == obj.producerType
                                       ||(
                                          producerType != null && obj.producerType != null && producerType.equals(obj.producerType)
                                         )
                                     );
                            if(res)
                            {
                            
                              res = (producerId == obj.producerId);
                              if(res)
                              {
                              
                                 res =  (
                                           consumerType == obj.consumerType
                                           ||(
                                              consumerType != null && obj.consumerType != null && consumerType.equals(obj.consumerType)
                                             )
                                         );
                                if(res)
                                {
                                
                                  res = (consumerId == obj.consumerId);
                                  if(res)
                                  {
                                  
                                    // The last field compared; serverName is not compared, so two
                                    // events that differ only in serverName are equal.
                                    res = (processInstanceId == obj.processInstanceId);
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }      
                }                
              }
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of HistoryStruct
            return false;
        }
    }

    public int hashCode()
    {
        // Folds the 64-bit id into an int by XOR of its high and low halves; for example
        // 0x100000002 gives 1 ^ 2 = 3.
        int h = (int)(historyId ^ (historyId >>> 32));
        // Each step multiplies the running hash by 31 before adding the next field, so field order
        // affects the result; a null string adds 0.
        h = 31 * h + (eventType != null ? eventType.hashCode() : 0);
        h = 31 * h + eventCode;
        // Arrays.hashCode hashes the byte contents, which matches the element-wise test in equals;
        // a null array hashes to 0.
        h = 31 * h + java.util.Arrays.hashCode(eventData);
        h = 31 * h + (int)(timestamp ^ (timestamp >>> 32));
        h = 31 * h + (responsible != null ? responsible.hashCode() : 0);
        h = 31 * h + isHandled;
        // producerType and consumerType are not mixed in; leaving compared fields out still gives
        // equal objects equal hashes.
        h = 31 * h + (int)(producerId ^ (producerId >>> 32));
        h = 31 * h + (int)(consumerId ^ (consumerId >>> 32));
        h = 31 * h + (int)(processInstanceId ^ (processInstanceId >>> 32));
        // int overflow in the multiplications wraps around silently, which is harmless for a hash
        // value.
        return h;
    }
    
}
