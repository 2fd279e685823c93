/*
 * Keeps an editable copy of a node's name and description, read when the model is built, so a
 * dialog can change them freely and nothing reaches the node until saveModelData writes the
 * changed fields back.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Node;

/** The name and description of a node as a properties dialog edits them. */
class NodeModel
{
    final int type;
    final Node node;
    private String name;
    private String desc;

    /** @param type the kind of node dialog the model serves */
    NodeModel(int type, Node node)
    {
        this.type = type;
        this.node = node;
        // The values are copied once, so later changes to the node do not show up here.
        name = node.getName();
        desc = node.getDesc();
    }

    String getName() { return name; }
    void setName(String s) { name = s; }
    String getDesc() { return desc; }
    void setDesc(String s) { desc = s; }

    /** Writes the changed fields to the node. @return -1 when all were saved, else the index of the field that failed (0 name, 1 description) */
    int saveModelData()
    {
        // field records which setter is running so the catch can report it: 0 while saving the
        // name, 1 while saving the description.
        int field = 0;
        try {
            // Null and unchanged values are skipped, so saving untouched data never calls the
            // node's setters.
            if (name != null && !name.equals(node.getName())) node.setName(name);
            field = 1;
            if (desc != null && !desc.equals(node.getDesc())) node.setDesc(desc);
            return -1;
        }
        catch (Exception e) {
            Log.println(0, "NodeModel.saveModelData: " + e);
            return field;
        }
    }
}
