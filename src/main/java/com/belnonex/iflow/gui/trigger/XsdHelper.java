/*
 * Reads an XML Schema and turns its element declarations into short names and matching XPath
 * expressions for reaching payload data. setXsd parses the schema with external entity and DTD
 * loading turned off. parseXsd then links each named declaration to the child elements of its
 * inline or named complexType, takes the names never used as a child as roots, and builds a Swing
 * tree whose nodes carry XPaths such as //order/id. A depth-first walk of that tree fills elmtHash
 * (short name to tree node) and inverseHash (XPath to short name), lengthening clashing names with
 * ancestor names. Until setXsd has run, the lookups return null or their input.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.model.util.Log;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A Helper class for parsing XML Schema files and creating the
 * corresponding XPath expresssions for accessing the payload
 * data.
 */
public class XsdHelper {

  /**
   * XSD_ELEMENT_DECL_ELMT_NM is matched by local name only, so any namespace prefix on the
   * schema's element tags is accepted.
   */
  private static final String XSD_ELEMENT_DECL_ELMT_NM = "element";
  private static final String NAME_ATTR_NAME = "name";
  private static final String REF_ATTR_NAME = "ref";
  private static final String TYPE_ATTR_NAME = "type";
  private static final String COMPLEX_TYPE_ELMT_NAME = "complexType";

  /**
   * Kept after parsing because a declaration with a type attribute has its named complexType
   * looked up anywhere in this document.
   */
  private Document myDom;
  /**
   * Its root node carries no user object; only the nodes below it hold ElementDeclBean values.
   */
  private DefaultTreeModel treeMdl;
  /* Holds TreeNodes for Element Declarations */
  private HashMap elmtHash;
  /* Map from Paths to Short names */
  private HashMap inverseHash;

  /**
   * Parses the given schema and rebuilds the element name and XPath maps.
   */
  public void setXsd(InputStream xsdStream) throws Exception {
    // Both maps are emptied before parsing, so a second schema leaves no entries from the first;
    // if parsing throws, they stay empty.
    if (elmtHash == null) {
      elmtHash = new HashMap();
    } else {
      elmtHash.clear();
    }
    if (inverseHash == null) {
      inverseHash = new HashMap();
    } else {
      inverseHash.clear();
    }
    DocumentBuilderFactory docFactory
      = DocumentBuilderFactory.newInstance();
    // Namespace awareness is required, because on a DOM built without it getElementsByTagNameNS
    // finds no matches and getLocalName returns null.
    docFactory.setNamespaceAware(true);
    /* Do not resolve external entities or DTDs */
    docFactory.setFeature(
        "http://xml.org/sax/features/external-general-entities", false);
    docFactory.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false);
    docFactory.setFeature(
        "http://apache.org/xml/features/nonvalidating/load-external-dtd",
        false);
    DocumentBuilder builder = docFactory.newDocumentBuilder();
    // myDom must be set before parseXsd runs, since getChildElementNamesInComplexType searches it
    // for named complexTypes.
    myDom = builder.parse(new InputSource(xsdStream));
    parseXsd(myDom);
  }
  
  /**
   * Keys may be qualified, like customer/id, when addToMaps had to tell clashing names apart; the
   * array is sorted ignoring case, and null comes back before any schema is set.
   */
  public String[] getElementNames() {
    if (elmtHash == null) {
      return null;
    }
    Set uniqueNames = elmtHash.keySet();
    String[] rslt = (String[])uniqueNames.toArray(
                              new String[uniqueNames.size()]);
    Arrays.sort(rslt, String.CASE_INSENSITIVE_ORDER);
    return rslt;
  }

  /**
   * Unknown names come back unchanged; a known name gives its node's XPath plus /text(), so
   * order/id gives //order/id/text().
   */
  public String getXPathForElement(String name) {
    if (elmtHash == null) {
      return null;
    }
    DefaultMutableTreeNode treeNd =
          (DefaultMutableTreeNode)elmtHash.get(name);
    if (treeNd == null) {
      return name;
    }
    ElementDeclBean elmtDeclBn = (ElementDeclBean)treeNd.getUserObject();
    return elmtDeclBn.getXPath() + "/text()";
  }

  public String getElementNameFromXPath(String xpathExpr)
    throws ParseException {
    if (elmtHash == null) {
      return xpathExpr;
    }
    // The suffix is removed because inverseHash keys are bare element paths; an input with no
    // match is returned whole, suffix included.
    String lookFor = xpathExpr;
    /* Strip the /text() if its there */
    if (lookFor.endsWith("/text()")) {
      lookFor = lookFor.substring(0, lookFor.lastIndexOf("/text()"));
    }
    String rslt = (String)inverseHash.get(lookFor);
    if (rslt != null) {
      return rslt;
    }
    return xpathExpr;
  }

  /**
   * Three passes: register every named element declaration, attach child names and drop them from
   * the root candidates, then build the tree and the lookup maps from it.
   */
  private void parseXsd(Document dom) throws Exception {

    // A list, not a set: List.remove drops one occurrence per call, so a name declared twice but
    // used once as a child still stays a root.
    List possibleRoots = new ArrayList();
    HashMap allElmtsMap = new HashMap();
    HashMap elmtChildMap = new HashMap();

    /* Find Element Declarations */
    NodeList allElmts = dom.getElementsByTagNameNS(
                                "*", XSD_ELEMENT_DECL_ELMT_NM);
    // Matches every element tag in any namespace, local declarations nested in complexTypes
    // included; tags with only a ref attribute are skipped. A repeated name is logged, and the
    // later declaration replaces the earlier one with a fresh empty child list.
    for (int i = 0; i < allElmts.getLength(); i++) {
      Node n = allElmts.item(i);
      String elmtNm = getAttributeValue(n, NAME_ATTR_NAME);
      if (elmtNm != null) {
        /* Element has a Name so it's an Element Declaration */
        possibleRoots.add(elmtNm);
        /* Add Entry into the elmtChild HashMap */
        if (elmtChildMap.get(elmtNm) != null) {
          Log.println(1,
                 "XsdHelper.parseXsd: Warning: Two Element Declarations"
                 + " for " + elmtNm);
        }
        elmtChildMap.put(elmtNm, new ArrayList());
        allElmtsMap.put(elmtNm, n);
      }
    }

    // HashMap key order is unspecified, but only the final contents of possibleRoots and the child
    // lists matter here, and those do not depend on that order.
    for (Iterator itr = allElmtsMap.keySet().iterator();
                              itr.hasNext();) {
      String elmtNm = (String)itr.next();
      Node n = (Node)allElmtsMap.get(elmtNm);
      List childElmts = getChildElementNamesInComplexType(n);
      if (childElmts == null || childElmts.size() <= 0) {
        continue;
      }

      // This is the list made in the first pass for this name, so it is never null.
      List children = (List)elmtChildMap.get(elmtNm);
      children.addAll(childElmts);

      for (Iterator itr2 = childElmts.iterator();
                    itr2.hasNext();) {
        possibleRoots.remove((String)itr2.next());
      }
    }

    treeMdl = buildElementTree(possibleRoots, elmtChildMap,
                               allElmtsMap);
    buildXPathMaps((TreeNode)treeMdl.getRoot());
  }

  /**
   * Returns null, never an empty list, when the declaration has neither an inline complexType nor
   * a type attribute, when no complexType of that name is found, or when the complexType holds no
   * element tags.
   */
  private List getChildElementNamesInComplexType(
                                  Node elementDeclNode)
    throws Exception {
    // Only the first complexType node returned for the declaration is used.
    NodeList nl = DOMUtils.findNodes(elementDeclNode,
                             COMPLEX_TYPE_ELMT_NAME, false);
    Node complexTypeNd;
    if (nl.getLength() > 0) {
      complexTypeNd = nl.item(0);
    } else {
      /* Look for a type attribute */
      String cmpTypeName = getLocalAttributeValue(elementDeclNode,
                                       TYPE_ATTR_NAME);
      if (cmpTypeName == null) {
        return null;
      }

      // The type value has lost its prefix, so type="tns:Address" is looked up as a complexType
      // named Address.
      complexTypeNd = DOMUtils.findNodeWithAttrValue(myDom,
                                   COMPLEX_TYPE_ELMT_NAME,
                                   NAME_ATTR_NAME, cmpTypeName);
      if (complexTypeNd == null) {
        return null;
      }
    }
    List elmtsInCmplxType = findElementDeclsInComplexNode(
                                 complexTypeNd);
    if (elmtsInCmplxType.size() <= 0) {
      return null;
    }
    return elmtsInCmplxType;
  }

  /**
   * Preorder and depth first: a node is added before its subtree, so when names clash, the path
   * met earlier is the one re-keyed once the later path arrives.
   */
  private void buildXPathMaps(TreeNode fromNd) {
    for (Enumeration enumeration = fromNd.children();
         enumeration.hasMoreElements();) {
      DefaultMutableTreeNode nd = (DefaultMutableTreeNode)enumeration.
                                                  nextElement();
      addToMaps(nd);
      buildXPathMaps(nd);
    }
  }

  /**
   * When the short name is already taken, both clashing entries get their parents' names prefixed,
   * one level per step, until they differ. Example: //order/id is stored as id, then //customer/id
   * arrives; one step gives customer/id and order/id, the plain id key is removed, and each XPath
   * maps to its qualified name.
   */
  private void addToMaps(DefaultMutableTreeNode forTreeNode) {
    ElementDeclBean elmtDeclBn = (ElementDeclBean)forTreeNode.getUserObject();
    String elementShortName = elmtDeclBn.getElementName();
    Object o = elmtHash.get(elementShortName);
    if (o != null) {
      DefaultMutableTreeNode otherTreeNd =
              (DefaultMutableTreeNode)o;
      ElementDeclBean otherElmtBn = (ElementDeclBean)otherTreeNd
                                                    .getUserObject();
      String otherElmtName = otherElmtBn.getElementName();
      DefaultMutableTreeNode walkThisTree = forTreeNode;
      DefaultMutableTreeNode walkOtherTree = otherTreeNd;
      // The lookup matched exactly, so this loop always runs at least once; it keeps climbing
      // while the qualified names still match ignoring case.
      while (otherElmtName.equalsIgnoreCase(elementShortName)) {
        walkThisTree = (DefaultMutableTreeNode)walkThisTree.getParent();
        ElementDeclBean parentDecl = (ElementDeclBean)walkThisTree
                                                    .getUserObject();
        elementShortName = parentDecl.getElementName() + "/"
                          + elementShortName;
        walkOtherTree = (DefaultMutableTreeNode)walkOtherTree
                                                   .getParent();
        ElementDeclBean otherParentDecl =
                        (ElementDeclBean)walkOtherTree.getUserObject();
        otherElmtName = otherParentDecl.getElementName() + "/" +
                        otherElmtName;
      }
      // The earlier entry is re-keyed under its longer name, and its XPath is pointed at that
      // name.
      elmtHash.remove(otherElmtBn.getElementName());
      elmtHash.put(otherElmtName, o);
      inverseHash.remove(otherElmtBn.getXPath());
      inverseHash.put(otherElmtBn.getXPath(), otherElmtName);
    }
    elmtHash.put(elementShortName, forTreeNode);
    inverseHash.put(elmtDeclBn.getXPath(), elementShortName);
  }

  /**
   * Collects the names of element tags at any depth below contextNode, stepping through sequence,
   * choice and other wrappers but never into an element tag itself, so nested children belong to
   * that element's own declaration. A null context gives an empty list.
   */
  private List findElementDeclsInComplexNode(Node contextNode)
    throws ParseException {
    ArrayList nameList = new ArrayList();
    if (contextNode == null) {
      return nameList;
    }
    for (Node child = contextNode.getFirstChild(); child != null;
               child = child.getNextSibling()) {
      String lclNm = child.getLocalName();
      if (lclNm != null && lclNm.equals(XSD_ELEMENT_DECL_ELMT_NM)) {
        /* Check for the Name Attribute first */
        String oneNm = getAttributeValue(child, NAME_ATTR_NAME);
        // A ref value loses its prefix, so ref="tns:item" adds item, which is then matched against
        // the named declarations.
        if (oneNm == null) {
          oneNm = getLocalAttributeValue(child, REF_ATTR_NAME);
        }
        // An element tag with neither a name nor a ref stops the whole parse, with error offset 0.
        if (oneNm == null) {
          throw new ParseException("Unable to find Element Name or"
                    + " Ref attribute!", 0);
        }
        nameList.add(oneNm);
      } else {
        /* Recurse */
        nameList.addAll(findElementDeclsInComplexNode(child));
      }
    }
    return nameList;
  }

  /**
   * The model's root is an empty node holding each schema root as a child, each with the XPath
   * //name so it matches that element anywhere in a document.
   */
  private DefaultTreeModel buildElementTree(
                         List rootElmtNames,
                         HashMap elmtChildMap,
                         HashMap allElmtDeclsMap) {
    DefaultMutableTreeNode rootNd = new DefaultMutableTreeNode();
    for (Iterator itr = rootElmtNames.iterator(); itr.hasNext();) {
      String rootElmtName = (String)itr.next();
      ElementDeclBean treeNdBn = new ElementDeclBean((Node)allElmtDeclsMap.get(rootElmtName),
                                           "//" + rootElmtName);
      DefaultMutableTreeNode elmtRtNd = new DefaultMutableTreeNode(
                                                treeNdBn);
      rootNd.add(elmtRtNd);
      addToTree(elmtRtNd, rootElmtName, elmtChildMap,
                      allElmtDeclsMap);
    }
    DefaultTreeModel tree = new DefaultTreeModel(rootNd);
    return tree;
  }

  /**
   * Each child XPath extends the parent's, so //order plus item gives //order/item. children is
   * never null here, because every name reaching this method is a key that the first pass put into
   * both elmtChildMap and allElmtDeclsMap.
   */
  private void addToTree(
                 DefaultMutableTreeNode parentNode, String elementName,
                 HashMap elmtChildMap, HashMap allElmtDeclsMap) {
    List children = (List)elmtChildMap.get(elementName);
    for (Iterator itr = children.iterator(); itr.hasNext();) {
      String childNm = (String)itr.next();
      String xpath = ((ElementDeclBean)parentNode.getUserObject())
                     .getXPath()
                     + "/" + childNm;
      Node nd = (Node)allElmtDeclsMap.get(childNm);
      // A ref whose name has no named declaration is logged and left out of the tree.
      if (nd == null) {
        Log.println(1,
             "XsdHelper.addToTree: Warning: Did not find Element"
             + " Declaration for " + childNm);
        continue;
      }
      ElementDeclBean treeNdBn = new ElementDeclBean(nd, xpath);
      DefaultMutableTreeNode one = new
                            DefaultMutableTreeNode(treeNdBn);
      parentNode.add(one);
      // Recursive schemas stop here: the child is still added, but it is not expanded when its
      // name already appears on the path from parentNode upward, so folder inside folder gives
      // //folder/folder as a leaf.
      if (!isAncestorNamed(parentNode, childNm)) {
        addToTree(one, childNm, elmtChildMap, allElmtDeclsMap);
      }
    }
  }

  /**
   * Checks nd itself and then each ancestor; the tree root holds no ElementDeclBean and never
   * matches.
   */
  private static boolean isAncestorNamed(DefaultMutableTreeNode nd,
                                         String name) {
    for (TreeNode t = nd; t != null; t = t.getParent()) {
      Object o = ((DefaultMutableTreeNode)t).getUserObject();
      if (o instanceof ElementDeclBean
          && name.equals(((ElementDeclBean)o).getElementName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the attribute value trimmed, or null when the attribute is absent or the node has no
   * attributes.
   */
  private static String getAttributeValue(Node contextNode,
                                          String attrName) {
    NamedNodeMap attrs = contextNode.getAttributes();
    if (attrs != null) {
      Node attrNd = attrs.getNamedItem(attrName);
      if (attrNd != null) {
        return attrNd.getNodeValue().trim();
      }
    }
    return null;
  }

  /**
   * Ref and type values lose their prefix: "tns:item" gives "item". ":item" and "tns:" are kept
   * whole.
   */
  private static String getLocalAttributeValue(Node contextNode,
                                               String attrName) {
    NamedNodeMap attrs = contextNode.getAttributes();
    if (attrs != null) {
      Node attrNd = attrs.getNamedItem(attrName);
      if (attrNd != null) {
        if (attrName.equals(REF_ATTR_NAME)
            || attrName.equals(TYPE_ATTR_NAME)) {
          /* We have to special case this one */
          String value = attrNd.getNodeValue();
          int nscolonPos = value.lastIndexOf(':');
          if (nscolonPos > 0 && nscolonPos < value.length() - 1) {
            return value.substring(nscolonPos + 1);
          }
        }
        // Any other attribute, and a ref or type value whose only colon is first or last, is
        // returned trimmed; a stripped local part is returned without trimming.
        return attrNd.getNodeValue().trim();
      }
    }
    return null;
  }

  /**
   * Pairs a declaration node with its path in the tree; the name is read again from the node's
   * name attribute, which each node placed in the tree has.
   */
  private static class ElementDeclBean {

    private Node elementDeclNode;
    private String elementName;
    private String xPath;

    public ElementDeclBean(Node n, String xpath) {
      elementDeclNode = n;
      elementName = getAttributeValue(n, NAME_ATTR_NAME);
      xPath = xpath;
    }

    public org.w3c.dom.Node getElementDeclNode() {
      return elementDeclNode;
    }

    public String getXPath() {
      return xPath;
    }

    public String getElementName() {
      return elementName;
    }

  }

}
