/*
 * Parses UTF-8 XML with Android's pull parser into either nested maps (parseXML, parseXMLNode) or
 * an XMLElement tree (the parseXMLElement overloads). The recursive builders share the parser as a
 * cursor. Each call starts on a START_TAG and consumes events, and the caller resumes from
 * getEventType() rather than next(), so the event where the child stopped is not skipped. parseXML
 * catches every exception and returns the map built so far, while the other methods throw.
 */
package com.kq.core.parser.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {

    /**
     * Each start tag named list starts a parse, and its map replaces the previous one, so the last
     * match wins. With no match the result is an empty map.
     */
    public static Map<String, Object> parseXML(InputStream xml, String list, String listItem) {

        Map<String, Object> analyticXmlMap = new HashMap<String, Object>();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(xml, "utf-8");

            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals(list)) {
                            // Steps past the list tag so that parseXMLNode begins on the following
                            // event and does not collect the list tag's attributes.
                            pullParser.next();
                            analyticXmlMap = parseXMLNode(pullParser, listItem);
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return analyticXmlMap;
    }

    /**
     * Attributes of every start tag go into one map keyed by attribute name, so repeats keep the
     * last value. Example with item "item": <item id="1"><name>a</name></item><item
     * id="2"><name>b</name></item> inside the list tag gives {id=2, item=[{name=a},{name=b}]}.
     */
    public static Map<String, Object> parseXMLNode(XmlPullParser pullParser, String listItem) throws XmlPullParserException,
            IOException {
        Map<String, Object> currentNodeMap = new HashMap<String, Object>();
        int event = pullParser.getEventType();
        boolean flag = false;
        while (!flag) {
            switch (event) {
                case XmlPullParser.END_DOCUMENT:
                    flag = true;
                    break;
                case XmlPullParser.START_TAG:
                    String currentTagName = pullParser.getName();
                    int count = pullParser.getAttributeCount();

                    for (int i = 0; i < count; i++) {
                        String attrName = pullParser.getAttributeName(i);
                        String attrValue = pullParser.getAttributeValue(null, attrName);
                        currentNodeMap.put(attrName, attrValue);
                    }

                    event = pullParser.next();
                    if (event == XmlPullParser.TEXT) {
                        // Blank text is skipped. The test trims, but the stored value is the
                        // untrimmed text.
                        if (!pullParser.getText().trim().replace("\n", "").equals(""))
                            currentNodeMap.put(currentTagName, pullParser.getText());

                        event = pullParser.next();
                    }

                    if (event == XmlPullParser.START_TAG) {
                        // The child call gets this tag's name as its stop tag, so it returns only
                        // after consuming this element's END_TAG. Its map holds the element's
                        // whole content and is stored under this tag name.
                        Map<String, Object> childNodeMap = parseXMLNode(pullParser, currentTagName);

                        // A second map under the same key turns the entry into a list of both, and
                        // later maps are appended. A String entry from text is overwritten
                        // instead.
                        if (currentNodeMap.containsKey(currentTagName) && !(currentNodeMap.get(currentTagName) instanceof String)) {
                            if (currentNodeMap.get(currentTagName) instanceof Collection<?>) {
                                ((List<Map<String, Object>>) currentNodeMap.get(currentTagName)).add(childNodeMap);
                            } else {
                                Map<String, Object> tempMap = (Map<String, Object>) currentNodeMap.get(currentTagName);
                                List<Map<String, Object>> nodeList = new ArrayList<Map<String, Object>>();
                                nodeList.add(tempMap);
                                nodeList.add(childNodeMap);

                                currentNodeMap.put(currentTagName, nodeList);
                            }
                        } else {
                            currentNodeMap.put(currentTagName, childNodeMap);
                        }
                        event = pullParser.getEventType();
                    }

                    break;
                case XmlPullParser.END_TAG:

                    // next() still runs after a match, so the parser is left on the event after
                    // the listItem END_TAG.
                    if (pullParser.getName().equals(listItem)) {
                        flag = true;
                    }
                    event = pullParser.next();
                    break;

                default:
                    event = pullParser.next();
            }
        }
        return currentNodeMap;
    }

    /**
     * Parses each top-level start tag into an element, which for a well-formed document is the
     * single root.
     */
    public static XMLElement parseXMLElement(InputStream xml) throws XmlPullParserException, IOException {
        XMLElement element = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "utf-8");

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    element = parseXMLElement(pullParser);
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            event = pullParser.next();
        }
        return element;
    }

    /**
     * Only start tags named tagName are parsed, and nested ones inside a match are consumed by the
     * recursion. A later sibling match replaces the result, which stays null when nothing matches.
     */
    public static XMLElement parseXMLElement(InputStream in, String tagName) throws XmlPullParserException, IOException {
        XMLElement element = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(in, "utf-8");

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equals(tagName)) {
                        element = parseXMLElement(pullParser);
                    }
                    break;
                case XmlPullParser.END_TAG:

                    break;
            }
            event = pullParser.next();
        }
        return element;
    }

    /**
     * Must be called on a START_TAG. It returns positioned on this element's END_TAG without
     * consuming it, so the caller's next() or count logic steps over it.
     */
    public static XMLElement parseXMLElement(XmlPullParser pullParser) throws XmlPullParserException, IOException {
        XMLElement currentElement = new XMLElement();
        currentElement.setTagName(pullParser.getName());

        int event = pullParser.getEventType();

        boolean isClosed = false;
        boolean isOpen = true;

        // After a child returns, the current event is that child's END_TAG. count becomes 1, and
        // the END_TAG branch brings it back to 0 while stepping past that tag. An END_TAG met with
        // count 0 is this element's own.
        int count = 0;

        while (!isClosed) {
            switch (event) {
                case XmlPullParser.START_TAG:

                    // isOpen marks the first START_TAG as this element's own tag, whose attributes
                    // are read; every later one is a child.
                    if (!isOpen) {
                        XMLElement element = parseXMLElement(pullParser);

                        currentElement.addElement(element);
                        count++;

                        event = pullParser.getEventType();
                    } else {
                        int attrcount = pullParser.getAttributeCount();

                        for (int i = 0; i < attrcount; i++) {
                            String attrName = pullParser.getAttributeName(i);
                            String attrValue = pullParser.getAttributeValue(null, attrName);

                            currentElement.setAttribute(attrName, attrValue);
                        }
                        event = pullParser.next();
                        isOpen = false;
                    }

                    break;
                case XmlPullParser.TEXT:
                    // Non-blank text is stored untrimmed, and when text appears between several
                    // children the last segment wins.
                    if (!pullParser.getText().trim().replace("\n", "").equals(""))
                        currentElement.setText(pullParser.getText());
                    event = pullParser.next();
                    break;
                case XmlPullParser.END_TAG:

                    if (count > 0) {
                        count--;
                        event = pullParser.next();
                    } else {
                        isClosed = true;
                    }

                    break;
                case XmlPullParser.END_DOCUMENT:
                    isClosed = true;
                default:
                    break;
            }

        }
        return currentElement;
    }
}
