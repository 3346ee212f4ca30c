/*
 * A mutable tree node with a tag name, one text value, string attributes and ordered children,
 * filled in by XMLParser.parseXMLElement and then searched by tag name. The attribute map and
 * child list are created on first write, so before that, reads give null, 0 or false.
 */
package com.kq.core.parser.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLElement {
    private String tagName;
    private Map<String,String> attributes;
    private List<XMLElement> children;
    /**
     * Holds a single string, and a later setText replaces it.
     */
    private String text;

    public String getTagName(){
        return tagName;
    }

    public String getAttribute(String attrName){
        return attributes != null ? attributes.get(attrName) : null;
    }

    public void setAttribute(String attrName,String attrValue){
        if(attributes == null){
            attributes = new HashMap<String,String>();
        }
        attributes.put(attrName,attrValue);
    }

    public void removeAttribute(String key){
        if(attributes != null){
            attributes.remove(key);
        }
    }

    public int getAttributeCount(){
        return attributes != null?attributes.size():0;
    }

    /**
     * Returns the internal list itself, or null when no child has been added.
     */
    public List<XMLElement> getElements() {
        return children;
    }

    /**
     * Returns a new list of matching children in insertion order. It is null when there are no
     * children, and an empty list when children exist but none match.
     */
    public List<XMLElement> getElements(String tagName) {
        if(this.children != null){
            List<XMLElement> elements = new ArrayList<XMLElement>();
            for(XMLElement child:children){
                if(child.getTagName().equals(tagName))
                    elements.add(child);
            }
            return elements;
        }
        return null;
    }

    /**
     * Returns the first match in insertion order, or null.
     */
    public XMLElement getElement(String tagName) {
        if(this.children != null){
            for(XMLElement child:children){
                if(child.getTagName().equals(tagName))
                    return child;
            }
        }
        return null;
    }

    public XMLElement getFirstElement() {
        if(this.children != null && this.children.size() > 0){
            return children.get(0);
        }
        return null;
    }

    /**
     * Children keep the order in which they were added, and duplicates are kept.
     */
    public void addElement(XMLElement child) {
        if(this.children == null){
            this.children = new ArrayList<XMLElement>();
        }
        this.children.add(child);
    }

    public boolean hasAttribute(String attr) {
        return attributes != null && attributes.containsKey(attr);
    }

    public boolean hasElement(String tagName) {
        if(this.children != null){
            for(XMLElement child:children){
                if(child.getTagName().equals(tagName))
                    return true;
            }
        }
        return false;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTagName(String localName) {
        this.tagName = localName;
    }
}
