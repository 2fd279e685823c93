/*
 * Holds one process definition as public fields: scripts, owner and role strings, version data, a
 * dataset, and arrays of activities, arrows, process timers, custom fields and triggers. It
 * supports text output, two kinds of comparison, deep copying and renumbering. equals compares
 * every instance field except flags, in a fixed order and index by index. equalsContent leaves out
 * ids, version fields and creation time, and finds activities by position, arrows by start point
 * and timers and triggers by label, so their order does not matter. cloneStruct rebuilds the
 * nested arrays through each element's cloneStruct. changeDefinitionIds rewrites the ids through
 * an IdAllocator and points each child at its parent's new id.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Implementing Cloneable lets the super.clone call in cloneStruct copy all fields instead of
 * throwing CloneNotSupportedException. Because the class is final, the instanceof test in equals
 * only admits this exact type, never a subclass.
 */
public final class ProcessDefinitionStruct implements Serializable, Cloneable
{
	/**
	 * A fixed serialVersionUID keeps the serialized class version stable across rebuilds, instead
	 * of letting Java compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * equals checks this first, so copies that differ only in this id are not equal there.
	 * equalsContent does not read it. changeDefinitionIds replaces it through the allocator and
	 * copies the new value into activities, arrows, process timers, triggers and the dataset.
	 */
	public long          processDefinitionId;
	/**
	 * Compared with == by both equals and equalsContent. changeDefinitionIds leaves it as it is,
	 * so a renumbered copy keeps its type id.
	 */
	public long          processTypeId;
    /**
     * These String fields start out empty rather than null, but equals, equalsContent and toString
     * still accept null here. Two nulls count as equal, and a null differs from every string, the
     * empty one included. toString prints a null without quotes.
     */
    public String        label                              = "";
    public String        initScript                         = "";
    public String        commitScript                       = "";
    public String        processOwnerScript                 = "";
    public String        owner                              = "";
    public String        title                              = "";
    public String        description                        = "";
    public String        processOwnerRole                   = "";
    public String        templateIdentifier                 = "";
    /**
     * The constructor creates this dataset. equals uses a null-safe test on it and toString prints
     * null for it, but equalsContent reads dataset.elements and cloneStruct calls
     * dataset.cloneStruct directly, so both need it non-null.
     */
    public DataSetDefinitionStruct dataset;
    /**
     * Raw bytes, compared byte by byte in both equality methods and printed as signed decimals by
     * toString. cloneStruct does not replace this array, so a clone and its original share one
     * byte array object, and writing a byte through either shows in both.
     */
    public byte []       formPath;
    public int           state;
    /**
     * Activities are compared in stored order by equals. equalsContent looks each one up in the
     * other struct by its posX and posY. changeDefinitionIds renumbers each activity together with
     * its timers and triggers.
     */
    public ActivityDefinitionStruct activityDefinitions[];
    /**
     * Each arrow holds a source and a target activity id. changeDefinitionIds maps both through
     * the allocator. equalsContent never reads these ids and compares the arrow's coordinates and
     * text fields instead.
     */
    public ArrowDefinitionStruct arrowDefinitions[];
    /**
     * Process-level timers, a different type from the ActivityTimerDefinitionStruct timers inside
     * each activity. equalsContent finds these by label but compares an activity's timers by
     * index.
     */
    public ProcessTimerDefinitionStruct timerDefinitions[];
    /**
     * Compared through their own equals at matching indices in both equality methods, so
     * reordering custom fields makes two structs differ under either one. changeDefinitionIds does
     * not touch them.
     */
    public NameValueStruct customFields[];
    /**
     * majorVersion, minorVersion, parentVersion and versionComment are compared by equals but not
     * by equalsContent. For example, minorVersion 1 against 2 makes equals false while
     * equalsContent can still return true.
     */
    public int majorVersion                  ;
    public int minorVersion                  ;
    public String parentVersion		       = "";
    public String versionComment	       = "";

    /**
     * Printed by toString as a plain number and compared with == by equals only. equalsContent
     * does not read it, so definitions created at different times can still match in content.
     */
    public long   creationTime;
    public String organization               = "";
    /**
     * The three JavaActionSet strings follow the same null handling as the script strings and are
     * compared by both equality methods in the same position, right after processOwnerScript.
     */
    public String initJavaActionSet          = "";
    public String commitJavaActionSet        = "";
    public String processOwnerJavaActionSet  = "";
    /**
     * Starts at 1 rather than 0. Both equality methods compare it with ==, and toString prints it
     * just before the triggers.
     */
    public int    sequenceId                 = 1;
    /**
     * Not printed by toString and not read by equals or equalsContent, so two structs that differ
     * only here compare equal under both. The shallow copy in cloneStruct carries its value over.
     */
    public long   flags;
    /**
     * Process-level triggers. equalsContent finds each one in the other struct by label.
     * changeDefinitionIds gives each one a new id and the new process id but leaves its
     * activityDefinitionId unchanged.
     */
    public TriggerDefinitionStruct triggerDefinitions[];

    /**
     * Sets each array to a zero-length array and creates an empty dataset. equals, equalsContent,
     * cloneStruct and changeDefinitionIds read these arrays' lengths without null checks, so code
     * that replaces them must keep them non-null.
     */
    public ProcessDefinitionStruct()
    {
        activityDefinitions = new ActivityDefinitionStruct[0];
        arrowDefinitions    = new ArrowDefinitionStruct[0];
        timerDefinitions    = new ProcessTimerDefinitionStruct[0];
        dataset             = new DataSetDefinitionStruct();
        formPath            = new byte[0];
        customFields        = new NameValueStruct[0];
        triggerDefinitions  = new TriggerDefinitionStruct[0];
    }

    /**
     * Builds a multi-line text with one entry per instance field except flags. Each entry is the
     * Java type, the field name, an equals sign and the value, and entries are separated by a
     * comma and a newline. Strings appear in double quotes, arrays in braces with comma-separated
     * elements, and nested structs through their own toString. The entries follow a different
     * order from the field declarations.
     */
    public String toString()
    {
        StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct {");
        _ret.append("long processDefinitionId=");
        _ret.append(processDefinitionId);
        _ret.append(",\n");
        _ret.append("long processTypeId=");
        _ret.append(processTypeId);
        _ret.append(",\n");
        _ret.append("java.lang.String label=");
        // The conditional yields a String. When label is null that String is null, and
        // StringBuffer.append writes the word null, so a null label shows as label=null while an
        // empty one shows as two quote marks.
        _ret.append((label != null) ? "\"" + label + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String initScript=");
        _ret.append((initScript != null) ? "\"" + initScript + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String commitScript=");
        _ret.append((commitScript != null) ? "\"" + commitScript + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String processOwnerScript=");
        _ret.append((processOwnerScript != null) ? "\"" + processOwnerScript + "\"" : null);
        _ret.append(",\n");

        _ret.append("java.lang.String initJavaActionSet=");
        _ret.append((initJavaActionSet != null) ? "\"" + initJavaActionSet+ "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String commitJavaActionSet=");
        _ret.append((commitJavaActionSet != null) ? "\"" + commitJavaActionSet+ "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String processOwnerJavaActionSet=");
        _ret.append((processOwnerJavaActionSet != null) ? "\"" + processOwnerJavaActionSet + "\"" : null);
        _ret.append(",\n");

        _ret.append("java.lang.String owner=");
        _ret.append((owner != null) ? "\"" + owner + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String title=");
        _ret.append((title != null) ? "\"" + title + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String description=");
        _ret.append((description != null) ? "\"" + description + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String processOwnerRole=");
        _ret.append((processOwnerRole != null) ? "\"" + processOwnerRole + "\"" : null);
        _ret.append(",\n");
        _ret.append("java.lang.String templateIdentifier=");
        _ret.append((templateIdentifier != null) ? "\"" + templateIdentifier + "\"" : null);
        _ret.append(",\n");
        // StringBuffer.append(Object) calls the dataset's toString, or writes null when the
        // dataset is null. Unlike the arrays, the dataset gets no surrounding braces.
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct dataset=");
        _ret.append(dataset);
        _ret.append(",\n");
        // StringBuffer has no byte overload, so each byte is promoted to int and printed as a
        // signed decimal. For formPath holding 7, 8 and -1 this entry reads byte[]
        // formPath={7,8,-1}, and an empty array gives {}.
        _ret.append("byte[] formPath=");
        _ret.append("{");
        if (formPath != null) {
            for (int i=0;i<formPath.length;i++){
                _ret.append(formPath[i]);
                // The separator follows every element except the last, hence the test against
                // length minus one. A one-element array prints with no comma inside the braces.
                if (i<formPath.length-1) {
                    _ret.append(",");
                }
            }
        } else {
            // Reached only when formPath is null. Appending the null array as an Object writes
            // null, so the entry reads {null}.
            _ret.append(formPath);
        }
        _ret.append("}");
        _ret.append(",\n");
        _ret.append("int state=");
        _ret.append(state);
        _ret.append(",\n");
        // Each activity is printed through its own toString, and a null slot prints as null. The
        // arrow, timer, custom field and trigger arrays below use the same brace, comma and null
        // layout.
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct[] activityDefinitions=");
        _ret.append("{");
        if (activityDefinitions != null) {
            for (int i=0;i<activityDefinitions.length;i++){
                _ret.append(activityDefinitions[i]);
                if (i<activityDefinitions.length-1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(activityDefinitions);
        }
        _ret.append("}");
        _ret.append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct[] arrowDefinitions=");
        _ret.append("{");
        if (arrowDefinitions != null) {
            for (int i=0;i<arrowDefinitions.length;i++){
                _ret.append(arrowDefinitions[i]);
                if (i<arrowDefinitions.length-1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(arrowDefinitions);
        }
        _ret.append("}");
        _ret.append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct[] timerDefinitions=");
        _ret.append("{");
        if (timerDefinitions != null) {
            for (int i=0;i<timerDefinitions.length;i++){
                _ret.append(timerDefinitions[i]);
                if (i<timerDefinitions.length-1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(timerDefinitions);
        }
        _ret.append("}");
        _ret.append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[] customFields=");
        _ret.append("{");
        if (customFields != null) {
            for (int i=0;i<customFields.length;i++){
                _ret.append(customFields[i]);
                if (i<customFields.length-1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(customFields);
        }
        _ret.append("}");
        _ret.append(",\n");
        _ret.append("int majorVersion=");
        _ret.append(majorVersion);
        _ret.append(",\n");
        _ret.append("int minorVersion=");
        _ret.append(minorVersion);
        _ret.append(",\n");
        _ret.append("java.lang.String parentVersion=");
        _ret.append((parentVersion != null) ? "\"" + parentVersion + "\"" : null);
        _ret.append(",\n");

        _ret.append("java.lang.String versionComment=");
        _ret.append((versionComment != null) ? "\"" + versionComment + "\"" : null);
        _ret.append(",\n");
        _ret.append("long creationTime=");
        _ret.append(creationTime);
        _ret.append(",\n");
        _ret.append("java.lang.String organization=");
        _ret.append((organization != null) ? "\"" + organization + "\"" : null);
        _ret.append(",\n");
        _ret.append("int sequenceId=");
        _ret.append(sequenceId);
        _ret.append(",\n");
        // Triggers are the last entry. No separator follows their closing brace, and the text ends
        // there.
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct[] triggerDefinitions=");
        _ret.append("{");
        if (triggerDefinitions != null) {
            for (int i=0;i<triggerDefinitions.length;i++){
                _ret.append(triggerDefinitions[i]);
                if (i<triggerDefinitions.length-1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(triggerDefinitions);
        }
        _ret.append("}");

        return _ret.toString();
    }

    /**
     * Compares every instance field except flags, in a fixed order, and stops at the first
     * difference. Each step sits inside the if of the step before, so once res is false no later
     * field is read. Primitives use ==, Strings, the dataset and array elements use a null-safe
     * equals, and arrays must agree in length and at each index. Once the comparison gets that
     * far, both structs' arrays must be non-null.
     */
    public boolean equals(Object o)
    {
        // A struct compared with itself returns true before any field is read, whatever its arrays
        // hold.
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }

        // Any object of another type returns false below. Because the class is final, an object
        // that passes this test is exactly a ProcessDefinitionStruct.
        if (o instanceof ProcessDefinitionStruct)
        {
            ProcessDefinitionStruct obj = (ProcessDefinitionStruct)o;
            boolean res = true;
            int i;

            // processDefinitionId is tested first, so two structs with the same content but
            // different ids fail here at once. A renumbered copy made through changeDefinitionIds
            // is therefore not equal to its source under this method.
            res &= processDefinitionId == obj.processDefinitionId;
            if (res)
            {
                res &= processTypeId == obj.processTypeId;
                if (res)
                {
                    // The null-safe test used for every String field: equal when both references
                    // are the same, both null included, or when both are non-null and equals
                    // agrees. A null on only one side gives false.
                    res &= label == obj.label || (label != null && obj.label != null && label.equals(obj.label));
                    if (res)
                    {
                        res &= initScript == obj.initScript || (initScript != null && obj.initScript != null && initScript.equals(obj.initScript));
                        if (res)
                        {
                            res &= commitScript == obj.commitScript || (commitScript != null && obj.commitScript != null && commitScript.equals(obj.commitScript));
                            if (res)
                            {
                                res &= processOwnerScript == obj.processOwnerScript || (processOwnerScript != null && obj.processOwnerScript != null && processOwnerScript
                                        .equals(obj.processOwnerScript));
                                if (res)
                                {
                                    res &= initJavaActionSet == obj.initJavaActionSet || (initJavaActionSet !=null && obj.initJavaActionSet != null &&
                                            initJavaActionSet.equals(obj.initJavaActionSet));
                                    if (res)
                                    {
                                        res &= commitJavaActionSet == obj.commitJavaActionSet || (commitJavaActionSet !=null && obj.commitJavaActionSet != null &&
                                                commitJavaActionSet.equals(obj.commitJavaActionSet));
                                        if (res)
                                        {
                                            res &= processOwnerJavaActionSet == obj.processOwnerJavaActionSet || (processOwnerJavaActionSet !=null && obj
                                                    .processOwnerJavaActionSet != null && processOwnerJavaActionSet.equals(obj.processOwnerJavaActionSet));
                                            if (res)
                                            {
                                                res &= owner == obj.owner || (owner != null && obj.owner != null && owner.equals(obj.owner));
                                                if (res)
                                                {
                                                    res &= title == obj.title || (title != null && obj.title != null && title.equals(obj.title));
                                                    if (res)
                                                    {
                                                        res &= description == obj.description || (description != null && obj.description != null && description.equals(obj.description));
                                                        if (res) {
                                                            res &= processOwnerRole ==
                                                                   obj.processOwnerRole || (processOwnerRole != null && obj.processOwnerRole != null && processOwnerRole.equals(obj.processOwnerRole));
                                                            if (res)
                                                            {
                                                                res &= templateIdentifier == obj.templateIdentifier || (templateIdentifier != null && obj.templateIdentifier != null && templateIdentifier.equals(obj.templateIdentifier));
                                                                if (res)
                                                                {
                                                                    // The dataset goes through
                                                                    // DataSetDefinitionStruct.equals with the same
                                                                    // null-safe pattern, so whether two datasets count
                                                                    // as equal is decided by that class, not here.
                                                                    res &= dataset == obj.dataset || (dataset != null && obj.dataset != null && dataset.equals(obj.dataset));
                                                                    if (res)
                                                                    {
                                                                        // The lengths are compared before the byte loop, and
                                                                        // the loop condition checks res first, so
                                                                        // obj.formPath is never indexed past its end. For
                                                                        // {1,2} against {1,3}, the lengths match, index 0
                                                                        // matches, and index 1 sets res false and ends the
                                                                        // loop.
                                                                        res &= formPath.length == obj.formPath.length;
                                                                        i = 0;
                                                                        while (res && i < formPath.length)
                                                                        {
                                                                            res &= formPath[i] == obj.formPath[i];
                                                                            i++;
                                                                        }
                                                                        if (res)
                                                                        {
                                                                            res &= state == obj.state;
                                                                            if (res)
                                                                            {
                                                                                // Activities are compared index by index, so the
                                                                                // same activities in another order make equals
                                                                                // false. equalsContent, which matches by position,
                                                                                // can still return true for them.
                                                                                res &= activityDefinitions.length == obj.activityDefinitions.length;
                                                                                i = 0;
                                                                                while (res && i < activityDefinitions.length)
                                                                                {
                                                                                    // Each slot uses the null-safe pattern: two null
                                                                                    // slots are equal, a null against a non-null slot is
                                                                                    // not, and otherwise the element's own equals
                                                                                    // decides. The arrow, timer, custom field and
                                                                                    // trigger arrays below repeat this.
                                                                                    res &= activityDefinitions[i] == obj.activityDefinitions[i] || (activityDefinitions[i] != null && obj.activityDefinitions[i] != null && activityDefinitions[i].equals(obj.activityDefinitions[i]));
                                                                                    i++;
                                                                                }
                                                                                if (res)
                                                                                {
                                                                                    res &= arrowDefinitions.length == obj.arrowDefinitions.length;
                                                                                    i = 0;
                                                                                    while (res && i < arrowDefinitions.length)
                                                                                    {
                                                                                        res &= arrowDefinitions[i] == obj.arrowDefinitions[i] || (arrowDefinitions[i] != null && obj.arrowDefinitions[i] != null && arrowDefinitions[i]
                                                                                                .equals(obj.arrowDefinitions[i]));
                                                                                        i++;
                                                                                    }
                                                                                    if (res)
                                                                                    {
                                                                                        res &= timerDefinitions.length == obj.timerDefinitions.length;
                                                                                        i = 0;
                                                                                        while (res && i < timerDefinitions.length)
                                                                                        {
                                                                                            res &= timerDefinitions[i] == obj.timerDefinitions[i] || (timerDefinitions[i] != null && obj.timerDefinitions[i] != null && timerDefinitions[i]
                                                                                                    .equals(obj.timerDefinitions[i]));
                                                                                            i++;
                                                                                        }
                                                                                        if (res)
                                                                                        {
                                                                                            res &= customFields.length == obj.customFields.length;
                                                                                            i = 0;
                                                                                            while (res && i < customFields.length)
                                                                                            {
                                                                                                res &= customFields[i] == obj.customFields[i] || (customFields[i] != null && obj.customFields[i] != null && customFields[i].equals(obj.customFields[i]));
                                                                                                i++;
                                                                                            }
                                                                                            if (res)
                                                                                            {
                                                                                                res &= majorVersion ==
                                                                                                       obj.majorVersion;
                                                                                                if (res)
                                                                                                {
                                                                                                    res &= minorVersion ==
                                                                                                           obj.minorVersion;
                                                                                                    if (res)
                                                                                                    {
                                                                                                        res &=
                                                                                                                parentVersion ==
                                                                                                                obj.
                                                                                                                parentVersion
                                                                                                                ||
                                                                                                                (
                                                                                                                parentVersion !=
                                                                                                                null &&
                                                                                                                obj.
                                                                                                                parentVersion !=
                                                                                                                null &&
                                                                                                                parentVersion.
                                                                                                                equals(
                                                                                                                obj.
                                                                                                                parentVersion));
                                                                                                        if (res)
                                                                                                        {
                                                                                                            res &=
                                                                                                                    versionComment ==
                                                                                                                    obj.
                                                                                                                    versionComment
                                                                                                                    ||
                                                                                                                    (
                                                                                                                    versionComment !=
                                                                                                                    null &&
                                                                                                                    obj.
                                                                                                                    versionComment !=
                                                                                                                    null &&
                                                                                                                    versionComment.
                                                                                                                    equals(
                                                                                                                    obj.
                                                                                                                    versionComment));
                                                                                                            if (res)
                                                                                                            {
                                                                                                                res &=
                                                                                                                        creationTime ==
                                                                                                                        obj.
                                                                                                                        creationTime;
                                                                                                                if (res)
                                                                                                                {
                                                                                                                    res &=
                                                                                                                            organization ==
                                                                                                                            obj.
                                                                                                                            organization
                                                                                                                            ||
                                                                                                                            (
                                                                                                                            organization !=
                                                                                                                            null &&
                                                                                                                            obj.
                                                                                                                            organization !=
                                                                                                                            null &&
                                                                                                                            organization.
                                                                                                                            equals(
                                                                                                                            obj.
                                                                                                                            organization));
                                                                                                                    if (res)
                                                                                                                        {
                                                                                                                        // sequenceId is compared with ==. The triggers come
                                                                                                                        // last, so their loop runs only after every other
                                                                                                                        // field has matched.
                                                                                                                        res &= sequenceId == obj.sequenceId;
                                                                                                                        if (res){
                                                                                                                            res &= triggerDefinitions.length == obj.triggerDefinitions.length;
                                                                                                                            i = 0;
                                                                                                                            while (res &&  i < triggerDefinitions.length)
                                                                                                                            {
                                                                                                                                res &= triggerDefinitions[i] == obj.triggerDefinitions[i] || (triggerDefinitions[i] != null && obj.triggerDefinitions[i] != null && triggerDefinitions[i].equals(obj.triggerDefinitions[i]));
                                                                                                                                i++;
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
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // res carries the outcome of the deepest step reached. Because each step is nested in
            // the one before, a false at any step arrives here unchanged.
            return res;
        }
        return false;
    }

    /**
     * Compares two definitions by content. It leaves out processDefinitionId, majorVersion,
     * minorVersion, parentVersion, versionComment, creationTime and flags, and it compares dataset
     * elements instead of calling the dataset's equals. Top-level strings and scalars are tested
     * as in equals. Nested structs are compared field by field with equals called on this side, so
     * their String fields and arrays must be non-null here. Activities, arrows, process timers and
     * triggers are looked up regardless of order; custom fields and activity timers must stay in
     * the same order.
     */
    public boolean equalsContent(Object o) {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }

        // Unlike equals there is no instanceof test, so passing an object of any other type throws
        // ClassCastException here instead of returning false.
        ProcessDefinitionStruct obj = (ProcessDefinitionStruct)o;
        boolean res = true;
        int i;

        // processDefinitionId is not part of the content comparison
        res &= processTypeId == obj.processTypeId;
        if (res)
        {
            // label through templateIdentifier are compared exactly as in equals, with the same
            // null-safe test, and each step is nested so the first difference ends the comparison.
            res &= label == obj.label || (label != null && obj.label != null && label.equals(obj.label));
            if (res)
            {
                res &= initScript == obj.initScript || (initScript != null && obj.initScript != null && initScript.equals(obj.initScript));
                if (res)
                {
                    res &= commitScript == obj.commitScript || (commitScript != null && obj.commitScript != null && commitScript.equals(obj.commitScript));
                    if (res)
                    {
                        res &= processOwnerScript == obj.processOwnerScript || (processOwnerScript != null && obj.processOwnerScript != null && processOwnerScript
                                .equals(obj.processOwnerScript));
                        if (res)
                        {
                            res &= initJavaActionSet == obj.initJavaActionSet || (initJavaActionSet != null && obj.initJavaActionSet != null &&
                                    initJavaActionSet.equals(obj.initJavaActionSet));
                            if (res)
                            {
                                res &= commitJavaActionSet == obj.commitJavaActionSet || (commitJavaActionSet != null && obj.commitJavaActionSet != null &&
                                        commitJavaActionSet.equals(obj.commitJavaActionSet));
                                if (res)
                                {
                                    res &= processOwnerJavaActionSet == obj.processOwnerJavaActionSet || (processOwnerJavaActionSet != null && obj
                                            .processOwnerJavaActionSet != null && processOwnerJavaActionSet.equals(obj.processOwnerJavaActionSet));
                                    if (res)
                                    {
                                        res &= owner == obj.owner || (owner != null && obj.owner != null && owner.equals(obj.owner));
                                        if (res)
                                        {
                                            res &= title == obj.title || (title != null && obj.title != null && title.equals(obj.title));
                                            if (res)
                                            {
                                                res &= description == obj.description || (description != null && obj.description != null && description.equals(obj.description));
                                                if (res) {
                                                    res &= processOwnerRole ==
                                                           obj.processOwnerRole || (processOwnerRole != null && obj.processOwnerRole != null && processOwnerRole.equals(obj.processOwnerRole));
                                                    if (res)
                                                    {
                                                        res &= templateIdentifier == obj.templateIdentifier || (templateIdentifier != null && obj.templateIdentifier != null && templateIdentifier.equals(obj.templateIdentifier));
                                                        if (res)
                                                        {
                                                            res &= formPath.length == obj.formPath.length;
                                                            i = 0;
                                                            while (res && i < formPath.length)
                                                            {
                                                                res &= formPath[i] == obj.formPath[i];
                                                                i++;
                                                            }
                                                            if (res)
                                                            {
                                                                // state is compared after formPath and before the
                                                                // dataset. A state difference therefore skips the
                                                                // dataset, activity, arrow and timer checks below.
                                                                res &= state == obj.state;
                                                                if (res)
                                                                {
                                                                    // the dataset is compared element by element, without its definition id
                                                                    res &= dataset.elements.length == obj.dataset.elements.length;
                                                                    // Element pairs at the same index must agree on
                                                                    // name, value, cubeNames and aggregates through
                                                                    // equals called on this side, and on type,
                                                                    // isDimension and isMeasure through ==. Those equals
                                                                    // fields must be non-null in this struct's elements.
                                                                    // Elements are not searched, so reordering them
                                                                    // makes the content differ.
                                                                    int z = 0;
                                                                    while (res && z < dataset.elements.length)
                                                                    {
                                                                        res &= dataset.elements[z].name.equals(obj.dataset.elements[z].name) &&
                                                                               dataset.elements[z].type == obj.dataset.elements[z].type &&
                                                                               dataset.elements[z].value.equals(obj.dataset.elements[z].value) &&
                                                                               dataset.elements[z].cubeNames.equals(obj.dataset.elements[z].cubeNames) &&
                                                                               dataset.elements[z].aggregates.equals(obj.dataset.elements[z].aggregates) &&
                                                                               dataset.elements[z].isDimension == obj.dataset.elements[z].isDimension &&
                                                                               dataset.elements[z].isMeasure == obj.dataset.elements[z].isMeasure;
                                                                        z++;
                                                                    }
                                                                    if (res)
                                                                    {
                                                                        // activities are matched by their position in the diagram
                                                                        res &= activityDefinitions.length == obj.activityDefinitions.length;
                                                                        // Each activity here is checked against the
                                                                        // activities in obj at the same posX and posY.
                                                                        // Nothing marks an activity in obj as used, so two
                                                                        // activities here that share a position and content
                                                                        // can both match the same one in obj. Activity ids
                                                                        // are not compared at all.
                                                                        for (int x=0 ; res && x < activityDefinitions.length ; x++)
                                                                        {
                                                                            int y;
                                                                            // Every activity in obj at the same position is a
                                                                            // candidate; the first whose content matches is taken.
                                                                            for (y=0 ; y < obj.activityDefinitions.length ; y++)
                                                                            {
                                                                                // A candidate needs an exact match on both
                                                                                // coordinates. Activities at any other position are
                                                                                // skipped without touching res.
                                                                                if (activityDefinitions[x].posX == obj.activityDefinitions[y].posX &&
                                                                                    activityDefinitions[x].posY == obj.activityDefinitions[y].posY)
                                                                                {
                                                                                    // Scalars use == and Strings use equals called on
                                                                                    // this side, so these String fields must be non-null
                                                                                    // in this struct's activity. formPath and
                                                                                    // privateData only have their lengths checked here;
                                                                                    // their bytes are compared in the loops below.
                                                                                    res &= activityDefinitions[x].activityTypeId == obj.activityDefinitions[y].activityTypeId &&
                                                                                           activityDefinitions[x].role.equals(obj.activityDefinitions[y].role) &&
                                                                                           activityDefinitions[x].roleScript.equals(obj.activityDefinitions[y].roleScript) &&
                                                                                           activityDefinitions[x].bodyScript.equals(obj.activityDefinitions[y].bodyScript) &&
                                                                                           activityDefinitions[x].epilogueScript.equals(obj.activityDefinitions[y].epilogueScript) &&
                                                                                           activityDefinitions[x].workAssignmentScript.equals(obj.activityDefinitions[y].workAssignmentScript)  &&
                                                                                           activityDefinitions[x].roleJavaActionSet.equals(obj.activityDefinitions[y].roleJavaActionSet) &&
                                                                                           activityDefinitions[x].bodyJavaActionSet.equals(obj.activityDefinitions[y].bodyJavaActionSet) &&
                                                                                           activityDefinitions[x].epilogueJavaActionSet.equals(obj.activityDefinitions[y].epilogueJavaActionSet) &&
                                                                                           activityDefinitions[x].workAssignmentJavaActionSet.equals(obj.activityDefinitions[y].workAssignmentJavaActionSet)  &&
                                                                                           activityDefinitions[x].label.equals(obj.activityDefinitions[y].label)  &&
                                                                                           activityDefinitions[x].formPath.length == obj.activityDefinitions[y].formPath.length  &&
                                                                                           activityDefinitions[x].privateData.length == obj.activityDefinitions[y].privateData.length  &&
                                                                                           activityDefinitions[x].subProcessDefinitionName.equals(obj.activityDefinitions[y].subProcessDefinitionName) &&
                                                                                           activityDefinitions[x].description.equals(obj.activityDefinitions[y].description) &&
                                                                                           activityDefinitions[x].subProcessDefinitionURI.equals(obj.activityDefinitions[y].subProcessDefinitionURI) ;

                                                                                    res &= activityDefinitions[x].formPath.length == obj.activityDefinitions[y].formPath.length;
                                                                                    z = 0;
                                                                                    while (res && z < activityDefinitions[x].formPath.length)
                                                                                    {
                                                                                        // res is true whenever this loop body runs, so the
                                                                                        // plain assignment has the same effect as &=. The
                                                                                        // loop ends at the first differing byte and leaves
                                                                                        // res false.
                                                                                        res = activityDefinitions[x].formPath[z] == obj.activityDefinitions[y].formPath[z];
                                                                                        z++;
                                                                                    }
                                                                                    if (res)
                                                                                    {
                                                                                        // privateData is checked only when formPath matched,
                                                                                        // byte by byte and in order. A length difference has
                                                                                        // already made res false in the block above, so this
                                                                                        // loop does not run then.
                                                                                        res &= activityDefinitions[x].privateData.length == obj.activityDefinitions[y].privateData.length;
                                                                                        z = 0;
                                                                                        while (res && z < activityDefinitions[x].privateData.length)
                                                                                        {
                                                                                            res = activityDefinitions[x].privateData[z] == obj.activityDefinitions[y].privateData[z];
                                                                                            z++;
                                                                                        }
                                                                                    }

                                                                                    if (res)
                                                                                    {
                                                                                        // Activity timers are compared by index, not looked
                                                                                        // up by label as process timers are, so they must be
                                                                                        // stored in the same order. label, description and
                                                                                        // timerData use equals on this side and must be
                                                                                        // non-null there.
                                                                                        res &= activityDefinitions[x].timerDefinitions.length == obj.activityDefinitions[y].timerDefinitions.length;
                                                                                        z = 0;
                                                                                        while (res && z < activityDefinitions[x].timerDefinitions.length)
                                                                                        {
                                                                                            res = activityDefinitions[x].timerDefinitions[z].label.equals(obj.activityDefinitions[y].timerDefinitions[z].label) &&
                                                                                                  activityDefinitions[x].timerDefinitions[z].description.equals(obj.activityDefinitions[y].timerDefinitions[z].description) &&
                                                                                                  activityDefinitions[x].timerDefinitions[z].timerData.equals(obj.activityDefinitions[y].timerDefinitions[z].timerData);
                                                                                            z++;
                                                                                        }
                                                                                    }

                                                                                    if (res)
                                                                                    {
                                                                                        // The activity's dataset gets the same
                                                                                        // index-by-index test as the process dataset, with
                                                                                        // the same seven fields, and runs only while res is
                                                                                        // still true.
                                                                                        res &= activityDefinitions[x].dataset.elements.length == obj.activityDefinitions[y].dataset.elements.length;
                                                                                        z = 0;
                                                                                        while (res && z < activityDefinitions[x].dataset.elements.length)
                                                                                        {
                                                                                            res = activityDefinitions[x].dataset.elements[z].name.equals(obj.activityDefinitions[y].dataset.elements[z].name) &&
                                                                                                  activityDefinitions[x].dataset.elements[z].type == obj.activityDefinitions[y].dataset.elements[z].type &&
                                                                                                  activityDefinitions[x].dataset.elements[z].value.equals(obj.activityDefinitions[y].dataset.elements[z].value) &&
                                                                                                  activityDefinitions[x].dataset.elements[z].cubeNames.equals(obj.activityDefinitions[y].dataset.elements[z].cubeNames) &&
                                                                                                  activityDefinitions[x].dataset.elements[z].aggregates.equals(obj.activityDefinitions[y].dataset.elements[z].aggregates) &&
                                                                                                  activityDefinitions[x].dataset.elements[z].isDimension == obj.activityDefinitions[y].dataset.elements[z].isDimension &&
                                                                                                  activityDefinitions[x].dataset.elements[z].isMeasure == obj.activityDefinitions[y].dataset.elements[z].isMeasure;
                                                                                            z++;
                                                                                        }
                                                                                    }

                                                                                    // triggers of an activity are matched by their label
                                                                                    res &= activityDefinitions[x].triggerDefinitions.length == obj.activityDefinitions[y].triggerDefinitions.length;
                                                                                    // Each trigger of this activity is looked up by
                                                                                    // label among the candidate's triggers, so trigger
                                                                                    // order does not matter. For labels a and b here and
                                                                                    // b and a in the candidate, a is found at index 1
                                                                                    // and b at index 0, and each pair is then compared
                                                                                    // field by field.
                                                                                    for (int v = 0; res && v < activityDefinitions[x].triggerDefinitions.length; v++)
                                                                                    {
                                                                                        TriggerDefinitionStruct thisTDS = null;
                                                                                        TriggerDefinitionStruct objTDS = null;

                                                                                        try
                                                                                        {
                                                                                            // Both sides are copied through cloneStruct before
                                                                                            // they are compared. If copying this side's trigger
                                                                                            // throws, the candidate is rejected: res becomes
                                                                                            // false and the trigger loop ends.
                                                                                            thisTDS = activityDefinitions[x].triggerDefinitions[v].cloneStruct();
                                                                                        }
                                                                                        catch (Exception e)
                                                                                        {
                                                                                            res = false;
                                                                                            break;
                                                                                        }

                                                                                        int w;
                                                                                        // The search stops at the first label match, so when
                                                                                        // the candidate has duplicate labels only the first
                                                                                        // of them is compared. If copying a candidate
                                                                                        // trigger throws, res becomes false and the search
                                                                                        // ends early, which also rejects this candidate.
                                                                                        for (w = 0; w < obj.activityDefinitions[y].triggerDefinitions.length; w++)
                                                                                        {
                                                                                            try
                                                                                            {
                                                                                                objTDS = obj.activityDefinitions[y].triggerDefinitions[w].cloneStruct();
                                                                                            }
                                                                                            catch (Exception e)
                                                                                            {
                                                                                                res = false;
                                                                                                break;
                                                                                            }

                                                                                            if (thisTDS.label.equals(objTDS.label))
                                                                                            {
                                                                                                // Trigger ids and parent ids are not part of this
                                                                                                // comparison, so changeDefinitionIds keeps it equal.
                                                                                                res &= thisTDS.typeId == objTDS.typeId &&
                                                                                                       thisTDS.state == objTDS.state &&
                                                                                                       (thisTDS.description == objTDS.description || (thisTDS.description != null && objTDS.description != null && thisTDS.description.equals(objTDS.description))) &&
                                                                                                       thisTDS.conditions.equals(objTDS.conditions) &&
                                                                                                       thisTDS.actions.equals(objTDS.actions) &&
                                                                                                       (thisTDS.hint == objTDS.hint || (thisTDS.hint != null && objTDS.hint != null && thisTDS.hint.equals(objTDS.hint)));
                                                                                                break;
                                                                                            }
                                                                                        }

                                                                                        // w below the candidate's trigger count means the
                                                                                        // search stopped early, on a label match or a failed
                                                                                        // copy, and res already holds that outcome. The
                                                                                        // trigger loop then goes on only while res is true.
                                                                                        if (w != obj.activityDefinitions[y].triggerDefinitions.length || v == activityDefinitions[x].triggerDefinitions.length)
                                                                                        {
                                                                                            continue;
                                                                                        }

                                                                                        // No trigger in the candidate carries this label, so
                                                                                        // the candidate fails and the trigger loop ends.
                                                                                        res = false;
                                                                                        break;
                                                                                    }
                                                                                    // A match ends the search over obj; otherwise the next
                                                                                    // activity at this position is tried.
                                                                                    if (res)
                                                                                        break;
                                                                                    // Clearing the failure is what lets a later
                                                                                    // candidate succeed. Take an activity at (10,20)
                                                                                    // with two candidates there, where only the second
                                                                                    // matches: the first sets res false, this line
                                                                                    // resets it, and the second breaks out with res
                                                                                    // true.
                                                                                    res = true;
                                                                                }
                                                                            }

                                                                            // Lengths are already known to be equal, so running
                                                                            // past the end of obj means no activity at this
                                                                            // position matches, and the result is false.
                                                                            if (y != activityDefinitions.length || x == activityDefinitions.length)
                                                                                continue;

                                                                            // Leaving with res false skips the arrow, timer,
                                                                            // custom field, organization, sequenceId and trigger
                                                                            // checks, since each of them sits inside an if
                                                                            // (res).
                                                                            res = false;
                                                                            break;
                                                                        }
                                                                        if (res)
                                                                        {
                                                                            // arrows are matched by their start point
                                                                            res &= arrowDefinitions.length == obj.arrowDefinitions.length;
                                                                            // As with activities, a failing candidate resets
                                                                            // res, so arrows that leave the same point can still
                                                                            // be told apart by their end point and other fields.
                                                                            // Nothing marks an arrow in obj as used.
                                                                            for (int x=0 ; res && x <arrowDefinitions.length ; x++)
                                                                            {
                                                                                int y;
                                                                                // The scan is bounded by this struct's arrow count.
                                                                                // The outer loop only runs when res survived the
                                                                                // length check, so that count equals obj's.
                                                                                for (y=0 ; y < arrowDefinitions.length ; y++)
                                                                                {
                                                                                    // An arrow is looked for by its start point; its end
                                                                                    // point is compared as an ordinary field.
                                                                                    if (arrowDefinitions[x].posX1 == obj.arrowDefinitions[y].posX1 &&
                                                                                        arrowDefinitions[x].posY1 == obj.arrowDefinitions[y].posY1)
                                                                                    {
                                                                                        // Strings use equals called on this side's arrow, so
                                                                                        // viewerScript, serverScript, timerSpec,
                                                                                        // description, event and label must be non-null
                                                                                        // there. arrowTypeId and the end point posX2, posY2
                                                                                        // use ==.
                                                                                        res &= arrowDefinitions[x].arrowTypeId == obj.arrowDefinitions[y].arrowTypeId &&
                                                                                               arrowDefinitions[x].viewerScript.equals(obj.arrowDefinitions[y].viewerScript) &&
                                                                                               arrowDefinitions[x].serverScript.equals(obj.arrowDefinitions[y].serverScript) &&
                                                                                               arrowDefinitions[x].timerSpec.equals(obj.arrowDefinitions[y].timerSpec) &&
                                                                                               arrowDefinitions[x].description.equals(obj.arrowDefinitions[y].description) &&
                                                                                               arrowDefinitions[x].event.equals(obj.arrowDefinitions[y].event) &&
                                                                                               arrowDefinitions[x].label.equals(obj.arrowDefinitions[y].label) &&
                                                                                               arrowDefinitions[x].posX2 == obj.arrowDefinitions[y].posX2 &&
                                                                                               arrowDefinitions[x].posY2 == obj.arrowDefinitions[y].posY2;
                                                                                        if (res)
                                                                                            break;
                                                                                        res = true;
                                                                                    }
                                                                                }
                                                                                // The scan stops early only on a full match with res
                                                                                // true. Running to the end means no arrow from this
                                                                                // start point fit, and res, whatever the last
                                                                                // candidate left in it, is set false below.
                                                                                if (y != arrowDefinitions.length || x == arrowDefinitions.length)
                                                                                    continue;

                                                                                res = false;
                                                                                break;
                                                                            }
                                                                            if (res)
                                                                            {
                                                                                // process timers are matched by their label
                                                                                res &= timerDefinitions.length == obj.timerDefinitions.length;
                                                                                // Process timers are looked up by label. The bound
                                                                                // uses this struct's timer count, which equals obj's
                                                                                // once the length check has passed.
                                                                                for (int x=0 ; res && x <timerDefinitions.length ; x++)
                                                                                {
                                                                                    int y;
                                                                                    for (y=0 ; y < timerDefinitions.length ; y++)
                                                                                    {
                                                                                        // Unlike activities and arrows, the first timer with
                                                                                        // the same label decides. Its description and
                                                                                        // timerData are compared and the search ends whether
                                                                                        // they match or not, so a mismatch here is final and
                                                                                        // a later timer in obj with the same label is never
                                                                                        // tried.
                                                                                        if (timerDefinitions[x].label.equals(obj.timerDefinitions[y].label))
                                                                                        {
                                                                                            res &= timerDefinitions[x].description.equals(obj.timerDefinitions[y].description) &&
                                                                                                   timerDefinitions[x].timerData.equals(obj.timerDefinitions[y].timerData);
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    // y below the count means a label was found and res
                                                                                    // holds that comparison. Otherwise no timer in obj
                                                                                    // has this label, and the result becomes false.
                                                                                    if (y != timerDefinitions.length || x == timerDefinitions.length)
                                                                                        continue;

                                                                                    res = false;
                                                                                    break;
                                                                                }
                                                                                if (res)
                                                                                {
                                                                                    // Custom fields are compared by index with the
                                                                                    // null-safe pattern through their own equals, so
                                                                                    // reordered custom fields make the content differ.
                                                                                    res &= customFields.length == obj.customFields.length;
                                                                                    i = 0;
                                                                                    while (res && i < customFields.length)
                                                                                    {
                                                                                        res &= customFields[i] == obj.customFields[i] || (customFields[i] != null && obj.customFields[i] != null && customFields[i].equals(obj.customFields[i]));
                                                                                        i++;
                                                                                    }

                                                                                    if (res)
                                                                                    {
                                                                                        // organization uses the null-safe string test and
                                                                                        // sequenceId uses ==. Both count as content here,
                                                                                        // unlike the version fields and creationTime.
                                                                                        res &= organization == obj.organization || (organization != null && obj.organization != null && organization.equals(obj.organization));
                                                                                        if (res)
                                                                                        {
                                                                                            res &= sequenceId == obj.sequenceId;
                                                                                            if (res){
                                                                                                res &= triggerDefinitions.length == obj.triggerDefinitions.length;
                                                                                                // Top-level triggers are looked up by label as an
                                                                                                // activity's triggers are, but they are compared
                                                                                                // directly without cloneStruct. The first trigger in
                                                                                                // obj with the same label decides, with no retry.
                                                                                                // description and hint may be null on either side;
                                                                                                // conditions and actions must be non-null on this
                                                                                                // side.
                                                                                                for (int x=0 ; res && x <triggerDefinitions.length ; x++)
                                                                                                {
                                                                                                    int y;
                                                                                                    for (y=0 ; y < obj.triggerDefinitions.length ; y++)
                                                                                                    {
                                                                                                        // Top-level triggers are matched by label; their ids
                                                                                                        // are not compared.
                                                                                                        if (triggerDefinitions[x].label.equals(obj.triggerDefinitions[y].label))
                                                                                                        {
                                                                                                            res &= triggerDefinitions[x].typeId == obj.triggerDefinitions[y].typeId &&
                                                                                                                   triggerDefinitions[x].state == obj.triggerDefinitions[y].state &&
                                                                                                                   (triggerDefinitions[x].description == obj.triggerDefinitions[y].description || (triggerDefinitions[x].description != null && obj.triggerDefinitions[y].description != null && triggerDefinitions[x].description.equals(obj.triggerDefinitions[y].description))) &&
                                                                                                                   triggerDefinitions[x].conditions.equals(obj.triggerDefinitions[y].conditions) &&
                                                                                                                   triggerDefinitions[x].actions.equals(obj.triggerDefinitions[y].actions) &&
                                                                                                                   (triggerDefinitions[x].hint == obj.triggerDefinitions[y].hint || (triggerDefinitions[x].hint != null && obj.triggerDefinitions[y].hint != null && triggerDefinitions[x].hint.equals(obj.triggerDefinitions[y].hint)));
                                                                                                            break;
                                                                                                        }
                                                                                                    }
                                                                                                    if (y != triggerDefinitions.length || x == triggerDefinitions.length)
                                                                                                        continue;

                                                                                                    res = false;
                                                                                                    // A missing label returns false at once instead of
                                                                                                    // breaking out. The result is the same, because this
                                                                                                    // is the last check.
                                                                                                    return res;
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
        }

        // A true result means every compared field and every lookup succeeded. None of the ids
        // that changeDefinitionIds rewrites are read in this method, so renumbering either side
        // does not change the outcome.
        return res;
    }

    /**
    * Clones a Process Definition Struct. Returns copy of struct.
    *
    * @return     clone of this Object.
    * @exception  Exception if a contained struct cannot be cloned.
    */
    public ProcessDefinitionStruct cloneStruct ()
        throws Exception {

        // super.clone copies every field by reference, so the primitives, the Strings and formPath
        // come over as they are. The lines below then replace the dataset and each struct array
        // with new objects.
        ProcessDefinitionStruct pds = (ProcessDefinitionStruct)super.clone ();
        // The dataset is copied through its own cloneStruct, so it must be non-null. Any exception
        // from this call or from an element's cloneStruct leaves the method, and no clone is
        // returned.
        pds.dataset = dataset.cloneStruct();

        // Each array is rebuilt at the same length, and every element is copied through its own
        // cloneStruct. The clone's arrays are new objects, so storing into a slot of one does not
        // affect the other. A null element makes the cloneStruct call throw.
        int len = activityDefinitions.length;
        pds.activityDefinitions = new ActivityDefinitionStruct [len];
        for (int i=0; i<len; i++) {
            pds.activityDefinitions[i] = activityDefinitions[i].cloneStruct ();
        }

        len = arrowDefinitions.length;
        pds.arrowDefinitions = new ArrowDefinitionStruct [len];
        for (int i=0; i<len; i++) {
            pds.arrowDefinitions[i] = arrowDefinitions[i].cloneStruct ();
        }

        len = timerDefinitions.length;
        pds.timerDefinitions = new ProcessTimerDefinitionStruct [len];
        for (int i=0; i<len; i++) {
            pds.timerDefinitions[i] = timerDefinitions[i].cloneStruct ();
        }

        len = customFields.length;
        pds.customFields = new NameValueStruct [len];
        for (int i=0; i<len; i++) {
            pds.customFields[i] = customFields[i].cloneStruct ();
        }
        
        len = triggerDefinitions.length;
        pds.triggerDefinitions = new TriggerDefinitionStruct [len];
        for (int i=0; i<len; i++) {
            pds.triggerDefinitions[i] = triggerDefinitions[i].cloneStruct ();
        }

        return pds;
    }

    /**
     * Gives this definition and its nested structs new ids through ida.getNewId, which receives
     * each old id, and rewrites the parent links to match. Activities, arrows, process timers,
     * top-level triggers and the dataset get the new process id; activity timers and activity
     * triggers get their activity's new id. It works in place, and an exception from the allocator
     * leaves, leaving the ids already rewritten changed.
     */
    public void changeDefinitionIds(IdAllocator ida)
	throws Exception
    {
	int i, j;
	// The process id is replaced first, so every loop below copies the new value, not the old one,
	// into the children.
	this.processDefinitionId = ida.getNewId(this.processDefinitionId);
	for (i=activityDefinitions.length-1; i>=0; i--) {
	    ActivityDefinitionStruct act = activityDefinitions[i];
	    // The activity's new id is stored before its timers and triggers are visited, so they pick
	    // up the new value through act.activityDefinitionId.
	    act.activityDefinitionId = ida.getNewId(act.activityDefinitionId);
	    // Each activity is linked to the process's new id, overwriting whatever process id it held
	    // before.
	    act.processDefinitionId = processDefinitionId;

	    for (j=act.timerDefinitions.length-1; j>=0; j--) {
		ActivityTimerDefinitionStruct atds = act.timerDefinitions[j];
		atds.timerDefinitionId = ida.getNewId(atds.timerDefinitionId);
		// An activity timer gets only its own new id and the link to its activity; no process id
		// is set on it here.
		atds.activityDefinitionId = act.activityDefinitionId;
	    }

	    // Activity triggers are linked to both the activity's new id and the process's new id.
	    for (int k=act.triggerDefinitions.length-1; k>=0; k--) {
		TriggerDefinitionStruct tds = act.triggerDefinitions[k];
		tds.id = ida.getNewId(tds.id);
		tds.activityDefinitionId = act.activityDefinitionId;
		tds.processDefinitionId = this.processDefinitionId;
	    }
	}
	for (i=arrowDefinitions.length-1; i>=0; i--) {
	    ArrowDefinitionStruct ads = arrowDefinitions[i];
	    ads.arrowDefinitionId = ida.getNewId(ads.arrowDefinitionId);
	    ads.processDefinitionId = processDefinitionId;
	    // The arrow's end ids are not looked up among the activities; their old values are passed
	    // to getNewId again. They point at the renumbered activities only if getNewId returns the
	    // same new id for a given old id on every call.
	    ads.srcActivityDefinitionId =
		ida.getNewId(ads.srcActivityDefinitionId);
	    ads.targetActivityDefinitionId =
		ida.getNewId(ads.targetActivityDefinitionId);
	}
	// Process timers get a new id of their own and the new process id.
	for (i=timerDefinitions.length-1; i>=0; i--) {
	    ProcessTimerDefinitionStruct ptds = timerDefinitions[i];
	    ptds.timerDefinitionId = ida.getNewId(ptds.timerDefinitionId);
	    ptds.processDefinitionId = processDefinitionId;
	}
	// The dataset is the only part checked for null in this method. It gets no new id of its own,
	// only its definitionId set to the new process id.
	if (dataset != null) {
	    dataset.definitionId = processDefinitionId;
	}

	// Top-level triggers get a new id and the new process id. Their activityDefinitionId is left
	// as it was.
	for (i=triggerDefinitions.length-1; i>=0; i--) {
	    TriggerDefinitionStruct tds = triggerDefinitions[i];
	    tds.id = ida.getNewId(tds.id);
	    tds.processDefinitionId = processDefinitionId;
	}
    }
}
