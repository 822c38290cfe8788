/*
 * Parses an XML stream of item elements, each with an optional sonList of son elements, into a
 * list of CBDItem objects that carry their CBDItemSon children. A single pull-parser loop builds
 * objects on start tags and links them on end tags, holding the item, son and son list being built
 * in static fields between events. Each call replaces only the result list; the other static
 * fields keep whatever the previous parse left.
 */
package com.tormerix.androidclient.util;

import com.tormerix.androidclient.bean.CBDItem;
import com.tormerix.androidclient.bean.CBDItemSon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SelectCBDItemXmlPullParser {
	private static List<CBDItem> functionItemList;
	private static List<CBDItemSon> sonList;
	private static CBDItem functionItem;
	private static CBDItemSon functionItemSon;

	/**
	 * Returns the items whose closing tag was reached; after a parse or read error it returns
	 * those collected so far.
	 */
	public static List<CBDItem> getFunctionItem(InputStream inStream) {

		functionItemList = new ArrayList<CBDItem>();
		XmlPullParserFactory pullParserFactory;

		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = 0;
			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG){
					if ("item".equals(parser.getName())) {
						functionItem = new CBDItem();
						// Reads attributes by position, so the id must be the first attribute and
						// the name the second.
						functionItem.set_id(parser.getAttributeValue(0));
						functionItem.setName(parser.getAttributeValue(1));
					} else if ("sonList".equals(parser.getName())) {
						sonList = new ArrayList<CBDItemSon>();
					} else if ("son".equals(parser.getName())) {
						functionItemSon = new CBDItemSon();
						functionItemSon.set_id(parser.getAttributeValue(0));
						functionItemSon.setName(parser.getAttributeValue(1));
					}
					


				}else if(eventType==XmlPullParser.END_TAG){
					if("sonList".equals(parser.getName())){
						// The son list is attached only when sonList closes, so it must sit inside
						// its item, before the item's end tag.
						functionItem.setSonList(sonList);
					}else if ("item".equals(parser.getName())) {
						// An item is added only at its end tag, after its son list has been
						// attached.
						functionItemList.add(functionItem);
					}else if ("son".equals(parser.getName())) {
						sonList.add(functionItemSon);
					}
					
				}
								  
				// next() skips text and other events, so only start and end tags reach the
				// branches above.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return functionItemList;
	}
}
