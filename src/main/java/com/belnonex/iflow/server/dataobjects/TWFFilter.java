/*
 * Bundles a query description as three public arrays: selection conditions, projected field ids
 * and ordering entries. The constructor stores the caller's array references without copying them,
 * so later changes to those arrays show through this object. toString() walks each array and
 * prints its elements comma-separated inside braces. equals compares the arrays element by
 * element, in the order select, project, orderBy.
 */
package com.belnonex.iflow.server.dataobjects;

public final class TWFFilter
        implements java.io.Serializable
{
      /**
       * Selection conditions; a null array is printed by toString as {null}.
       */
      public SelectElement select[];
      /**
       * Projected field ids, compared as plain ints by equals.
       */
      public int project[];
      /**
       * Ordering entries; toString reads each entry's fieldId and ascending fields directly.
       */
      public OrderByElement orderBy[];

      public TWFFilter()
      {
      }

      public TWFFilter(
              SelectElement _select[], 
              int _project[], 
              OrderByElement _orderBy[])
      {
          select = _select;
          project = _project;
          orderBy = _orderBy;
      }
  
      public java.lang.String toString()
      {
         StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.TWFFilter {");
          _ret.append("com.belnonex.iflow.server.dataobjects.SelectElement[] select=");
          _ret.append("{");
          if (this.select != null)
          {
              for (int i = 0; i < this.select.length; i++)
              {
                  // Each condition prints through its own toString, and a null element prints as
                  // null.
                  _ret.append(this.select[i]);
                  if (i < this.select.length - 1) { _ret.append(","); }
              }
          }
          else 
          {
              _ret.append(this.select);
          }
          _ret.append("}");
         _ret.append(",\n");
          _ret.append("int[] project=");
          _ret.append("{");
          if (this.project != null)
          {
              for (int i = 0; i < this.project.length; i++)
              {
                  _ret.append(this.project[i]);
                  if (i < this.project.length - 1) { _ret.append(","); }
              }
          }
          else 
          {
              _ret.append(this.project);
          }
          _ret.append("}");
         _ret.append(",\n");
          _ret.append("OrderByElement[] orderBy=");
          _ret.append("{");
          if (this.orderBy != null)
          {
              // Entries are printed inline from their fieldId and ascending fields rather than
              // through toString, so a null element here throws NullPointerException.
              for (int i = 0; i < this.orderBy.length; i++)
              {
                  _ret.append("{");
                  _ret.append(this.orderBy[i].fieldId);
                  _ret.append(",n");
                  _ret.append(this.orderBy[i].ascending);
                  _ret.append("}");
                  if (i < this.orderBy.length - 1) { _ret.append(","); }
              }
          }
          else 
          {
              _ret.append(this.orderBy);
          }
          _ret.append("}");
          _ret.append("\n");
          _ret.append("}");
         return _ret.toString();
      }

      public boolean equals(java.lang.Object obj)
      {
          if (this == obj) return true;
          if (obj == null) return false;
          if (!(obj instanceof TWFFilter)) return false;
          TWFFilter objTWFFilter = (TWFFilter)obj;
          boolean equals = true;
         // An array pair is equal when both are the same reference, including both null; otherwise
         // both must be non-null with equal length, which the assignment inside the condition
         // records before the element loop runs. A null array against an empty one therefore gives
         // false.
         if (this.select != objTWFFilter.select && (equals = this.select != null && objTWFFilter.select != null && this.select.length == objTWFFilter.select.length)) 
         {
            for (int i = 0; i < this.select.length && equals; i++) 
            {
                  equals = this.select[i] == objTWFFilter.select[i] || (this.select[i] != null && objTWFFilter.select[i] != null && this.select[i].equals(objTWFFilter.select[i])); 
            }
         }
         if (equals)
         {
             if (this.project != objTWFFilter.project && (equals = this.project != null && objTWFFilter.project != null && this.project.length == objTWFFilter.project.length)) 
             {
            for (int i = 0; i < this.project.length && equals; i++) 
            {
               equals = this.project[i] == objTWFFilter.project[i]; 
            }
             }
            // orderBy is checked only while equals is still true, so the first mismatching array
            // decides the result.
            if (equals && this.orderBy != objTWFFilter.orderBy && (equals = this.orderBy != null && objTWFFilter.orderBy != null && this.orderBy.length == objTWFFilter.orderBy.length)) 
             {
            for (int i = 0; i < this.orderBy.length && equals; i++) 
            {
               equals = this.orderBy[i] == objTWFFilter.orderBy[i] || (this.orderBy[i] != null && objTWFFilter.orderBy[i] != null && this.orderBy[i].equals(objTWFFilter.orderBy[i])); 
            }
             }
         }
         return equals;
      }
  }
