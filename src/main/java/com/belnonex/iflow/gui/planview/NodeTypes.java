package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Maintains a collection of instances of the node types.  This collection
 * defines the node type properties such as node image and the UI class that represents nodes of
 * this type
 *
 */
class NodeTypes
{
    /** Message catalog for translated strings */
    static final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    // Node types
    public static final NodeTypeImpl START_NODE = new NodeTypeImpl(
                          0, msgCat.getMsg("Start"), null, "com.belnonex.iflow.gui.planview.UIStart");
    /**
     * msgCat is declared above these constants because static fields are initialized in textual
     * order; if it were placed below them, it would still be null here. Each image path is
     * resolved relative to this package, e.g. images/gpexit.gif as
     * com/belnonex/iflow/gui/planview/images/gpexit.gif. A missing file gives a null URL and no
     * palette image. The first constant initialized stores the class object in nodeTypesClass for
     * the rest.
     */
    public static final NodeTypeImpl EXIT_NODE = new NodeTypeImpl(1, msgCat.getMsg("Exit"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpexit.gif"), "com.belnonex.iflow.gui.planview.UIExit");

    public static final NodeTypeImpl AND_NODE = new NodeTypeImpl(4, msgCat.getMsg("And"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpand.gif"), "com.belnonex.iflow.gui.planview.UIAND");

    public static final NodeTypeImpl OR_NODE = new NodeTypeImpl(6, msgCat.getMsg("Or"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpor.gif"), "com.belnonex.iflow.gui.planview.UIOR");

    public static final NodeTypeImpl CONDITION_NODE = new NodeTypeImpl(5, msgCat.getMsg("Condition"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpcond.gif"), "com.belnonex.iflow.gui.planview.UICondition");

    public static final NodeTypeImpl DELAY_NODE = new NodeTypeImpl(8, msgCat.getMsg("Delay"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpdelay.gif"), "com.belnonex.iflow.gui.planview.UIDelay");

    public static final NodeTypeImpl ACTIVITY_NODE = new NodeTypeImpl(2, msgCat.getMsg("Activity"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpact.gif"), "com.belnonex.iflow.gui.planview.UIActivity");

    public static final NodeTypeImpl VOTING_NODE = new NodeTypeImpl(10, msgCat.getMsg("Voting"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpVoting.gif"), "com.belnonex.iflow.gui.planview.UIVoting");

    public static final NodeTypeImpl SUBPROCESS_NODE = new NodeTypeImpl(7, msgCat.getMsg("Sub-Process"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpsub.gif"), "com.belnonex.iflow.gui.planview.UISubProcess");

    public static final NodeTypeImpl CHAINED_PROCESS_NODE = new NodeTypeImpl(9, msgCat.getMsg("Chained Process"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpchained.gif"), "com.belnonex.iflow.gui.planview.UIChainedProcess");

    public static final NodeTypeImpl REMOTE_SUBPROCESS_NODE = new NodeTypeImpl(11, msgCat.getMsg("Remote Sub-Process"),
        (NodeTypes.nodeTypesClass == null ? (NodeTypes.nodeTypesClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypes")) : NodeTypes.nodeTypesClass).getResource("images/gpremotesub.gif"), "com.belnonex.iflow.gui.planview.UIRemoteSubProcess");

    /** Hash map containing all custom and base node types keyed by their UI name */
    private HashMap nodes;

    /** An array of base node types in their correct order */
    private ArrayList baseNodes;

    /** An array of custom node types in their insertion order */
    private ArrayList customNodes;

    /** Instance of this singleton class */
    private static NodeTypes me = null;

    /**
     * Constructs a new instance of the <code>NodeTypes</code> object.  Allocates the
     * HashMap and populates the map with the base node types.
     */
    private NodeTypes()
    {
        // Keyed by UI class name, so every type needs a distinct one.
        nodes = new HashMap(10);
        // The list index is the base type id. The ids used are 0 to 11 except 3, so after
        // construction the list has 12 slots and slot 3 is null.
        baseNodes = new ArrayList(11);
        customNodes = null;

        addType(START_NODE);
        addType(EXIT_NODE);
        addType(AND_NODE);
        addType(OR_NODE);
        addType(CONDITION_NODE);
        addType(DELAY_NODE);
        addType(ACTIVITY_NODE);
        addType(VOTING_NODE);
        addType(SUBPROCESS_NODE);
        addType(CHAINED_PROCESS_NODE);
        addType(REMOTE_SUBPROCESS_NODE);
    }

    /**
     * Obtains an reference to this object.  If the object has not already been created
     * then a new instance
     *
     * @return NodeTypes A reference to the <code>NodeTypes</code> object
     */
    public static NodeTypes getInstance()
    {
        // Created on the first call and reused afterwards.
        if (me == null)
            me = new NodeTypes();
        return me;
    }

    /**
     * Returns the node type, given its node class name
     *
     * @param uiClassName The name of the UI class to find
     * @return The <code>NodeType</code> instance associated with the given class name
     */
    public NodeType getType(String uiClassName)
    {
        return (NodeType) nodes.get(uiClassName);
    }

    /**
     * Returns the node type, given its base class id
     *
     * @param id The id of the base node type to return
     * @return The <code>NodeType</code> instance associated with the given ID
     */
    public NodeType getBaseType(int id)
    {
        // Ids past the last slot (for example after the last base type was removed) give null.
        // Id 3 lies in range but its slot is null, so isValidBaseTypeId(3) is false.
        if (id >= 0 && id < baseNodes.size())
        {
            return (NodeType)baseNodes.get(id);
        }
        return null;
    }

    /**
     * Returns if the given base type id is valid or not
     *
     * @param id The base type id to test the validity of
     *
     * @return boolean True if this is a valid base type id otherwise false
     */
    public boolean isValidBaseTypeId(int id)
    {
        return getBaseType(id) != null;
    }

    /**
     * Adds the specified node type to the hash map
     *
     * @param nt The node type to add
     */
    public void addType(NodeType nt) throws IllegalArgumentException
    {
        if (nt == null)
            throw new IllegalArgumentException();

        if (!nt.isCustomNodeType())
        {
            // Pads with null slots up to the id. Adding AND_NODE (id 4) to a two-slot list adds
            // slots 2, 3 and 4 before setting slot 4.
            while (nt.getBaseTypeId() >= baseNodes.size())
            {
                baseNodes.add(null);
            }
            // A base type with an id already present replaces the earlier one.
            baseNodes.set(nt.getBaseTypeId(), nt);
        }
        else
        {
            if (customNodes == null)
            {
                customNodes = new ArrayList();
            }
            // The check is against the map, which also holds base types. A custom type whose UI
            // class name is already registered gets no new list entry, while the map below still
            // switches to the new instance.
            if (!nodes.containsKey(nt.getUiClassName()))
            {
                customNodes.add(nt);
            }
        }

        // The last add wins for a given UI class name.
        nodes.put(nt.getUiClassName(), nt);
    }

    /**
     * Removes the specified node type from the hash map
     *
     * @param nt The node type to remove
     */
    public void removeType(NodeType nt)
    {
        if (nt != null)
        {
            nodes.remove(nt.getUiClassName());

            if (nt.isCustomNodeType())
                customNodes.remove(nt);
            else if (baseNodes.indexOf(nt) >= 0 && baseNodes.indexOf(nt) < baseNodes.size() - 1)
                baseNodes.set(baseNodes.indexOf(nt), null);
            else
                baseNodes.remove(nt);
        }
    }

    /**
     * Returns an iterator for the node types stored by this object
     *
     * @return Iterator An iterator for all the node types stored by this object
     */
    public Iterator iterator()
    {
        return new NodesIterator();
    }

    /** Iterates over the base node types, skipping empty slots, then over the custom node types */
    private class NodesIterator implements Iterator
    {
        /**
         * pos counts slots across both lists: base slots come first, then custom type k sits at
         * baseNodes.size() + k. With 12 base slots, position 13 is custom type 1.
         */
        private int pos = 0;

        public boolean hasNext()
        {
            // Null base slots are counted here and skipped only in next.
            int cnt = baseNodes.size();
            if (customNodes != null)
                cnt += customNodes.size();
            return pos < cnt;
        }

        public Object next()
        {
            if (pos < baseNodes.size())
            {
                Object o;
                // The empty-bodied loop skips null slots. At pos 3 it reads slot 3, finds null,
                // reads slot 4 and returns AND_NODE with pos at 5.
                for(o=baseNodes.get(pos++); o == null && pos < baseNodes.size(); o=baseNodes.get(pos++));
                if (o != null)
                {
                    return o;
                }
            }

            int x = pos - baseNodes.size();
            if (x < customNodes.size())
            {
                pos++;
                return customNodes.get(x);
            }

            return null;
        }

        public void remove()
        {
            // Node types can be removed only through removeType.
            throw new UnsupportedOperationException();
        }
    }

    /** Cached class object used to resolve image resources */
    static Class nodeTypesClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
