/*
 * Carries a snapshot of one timer as a mutable serializable record with seven public fields:
 * instance and definition ids, an expiration time, a source type and source id, plus description
 * and label text. toString() prints every field in declaration order, quoting non-null strings.
 * equals compares all seven fields in that same order and stops at the first difference.
 */
package com.belnonex.iflow.server.dataobjects;

import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;

public final class TimerStatusAtt
        implements java.io.Serializable
{
      public long timerInstanceId;
      public long timerDefinitionId;
      /**
       * Kept as a raw long; nothing here sets its unit or epoch.
       */
      public long expirationTime;
      /**
       * equals compares this through DbObjectTypeEnum.equals when both sides are non-null.
       */
      public DbObjectTypeEnum sourceType;
      public long sourceId;
      public java.lang.String description;
      public java.lang.String label;

      public TimerStatusAtt()
      {
      }

      public TimerStatusAtt(
              long _timerInstanceId, 
              long _timerDefinitionId, 
              long _expirationTime, 
              DbObjectTypeEnum _sourceType, 
              long _sourceId, 
              java.lang.String _description, 
              java.lang.String _label)
      {
          timerInstanceId = _timerInstanceId;
          timerDefinitionId = _timerDefinitionId;
          expirationTime = _expirationTime;
          sourceType = _sourceType;
          sourceId = _sourceId;
          description = _description;
          label = _label;
      }
  
      public java.lang.String toString()
      {
         StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.TimerStatusAtt {");
          _ret.append("\n");
         _ret.append("long timerInstanceId=");
          _ret.append(this.timerInstanceId);
         _ret.append(",\n");
          _ret.append("long timerDefinitionId=");
          _ret.append(this.timerDefinitionId);
         _ret.append(",\n");
          _ret.append("long expirationTime=");
          _ret.append(this.expirationTime);
         _ret.append(",\n");
          _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum sourceType=");
          // Goes through StringBuffer.append(Object), so a null prints as null and any other value
          // uses its own toString.
          _ret.append(this.sourceType);
          _ret.append(",\n");
          _ret.append("long sourceId=");
          _ret.append(this.sourceId);
         _ret.append(",\n");
          _ret.append("java.lang.String description=");
          _ret.append((this.description != null ? 
                   '"' + this.description + '"' : null));
         _ret.append(",\n");
          _ret.append("java.lang.String label=");
          _ret.append((this.label != null ? 
                   '"' + this.label + '"' : null));
          _ret.append("\n");
          _ret.append("}");
         return _ret.toString();
      }

      public boolean equals(java.lang.Object obj)
      {
          if (this == obj) return true;
          if (obj == null) return false;
          if (!(obj instanceof TimerStatusAtt)) return false;
          TimerStatusAtt objTimerStatusAtt = (TimerStatusAtt)obj;
          // Each nested check runs only if all earlier fields matched; records that differ only in
          // label pass the first six tests and fail on the last.
          boolean equals = true;
            equals = this.timerInstanceId == objTimerStatusAtt.timerInstanceId; 
         if (equals)
         {
             equals = this.timerDefinitionId == objTimerStatusAtt.timerDefinitionId; 
            if (equals)
            {
                equals = this.expirationTime == objTimerStatusAtt.expirationTime; 
               if (equals)
               {
                   equals = this.sourceType == objTimerStatusAtt.sourceType || (this.sourceType != null && objTimerStatusAtt.sourceType != null && this.sourceType.equals(objTimerStatusAtt.sourceType)); 
                  if (equals)
                  {
                      equals = this.sourceId == objTimerStatusAtt.sourceId; 
                     if (equals)
                     {
                         equals = this.description == objTimerStatusAtt.description || (this.description != null && objTimerStatusAtt.description != null && this.description.equals(objTimerStatusAtt.description)); 
                        if (equals)
                        {
                            equals = this.label == objTimerStatusAtt.label || (this.label != null && objTimerStatusAtt.label != null && this.label.equals(objTimerStatusAtt.label)); 
                        }
                     }
                  }
               }
            }
         }
         return equals;
      }
  }
