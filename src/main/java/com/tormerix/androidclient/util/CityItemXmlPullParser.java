/*
 * Reads a city XML stream into a list of CityDataItem, each carrying its own airport and train
 * lists. The pull loop creates an object on each start tag and attaches it to its parent on the
 * matching end tag, keeping the objects in progress in static fields, so every call shares that
 * state. Each CityDataItem, Airport and Train element supplies four attributes by position: id,
 * name, longitude and latitude.
 */
package com.tormerix.androidclient.util;

import com.tormerix.androidclient.beans.AirportData;
import com.tormerix.androidclient.beans.CityDataItem;
import com.tormerix.androidclient.beans.TrainData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityItemXmlPullParser {
	private static CityDataItem cityDataItem;
	private static List<CityDataItem> cityList;
	
	private static AirportData airport;
	private static List<AirportData> airportList;
	
	private static TrainData train;
	private static List<TrainData> trainList;
	
	/**
	 * Returns the cities whose end tag was reached; on an XML or IO error it returns those parsed
	 * so far. A non-numeric first attribute throws NumberFormatException, which is not caught
	 * here.
	 */
	public static List<CityDataItem> getFunctionItem(InputStream inputStream) {
		cityList = new ArrayList<CityDataItem>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("CityDataItem".equals(parser.getName())) {
							cityDataItem = new CityDataItem();
							// Attributes are read by index, not by name, so reordering them in the
							// XML changes which setter receives which value.
							cityDataItem.set_id(Integer.parseInt(parser.getAttributeValue(0)));
							cityDataItem.setCityName(parser.getAttributeValue(1));
							cityDataItem.setCenterLongitude(parser.getAttributeValue(2));
							cityDataItem.setCenterLatitude(parser.getAttributeValue(3));
						} else if ("AirportList".equals(parser.getName())) {
							// A fresh list on each AirportList start tag gives each city its own
							// airports; Airport elements must sit inside one, or the add on their
							// end tag has no list.
							airportList = new ArrayList<AirportData>();
						} else if ("Airport".equals(parser.getName())) {
							airport = new AirportData();
							airport.set_id(Integer.parseInt(parser.getAttributeValue(0)));
							airport.setName(parser.getAttributeValue(1));
							airport.setLongitude(parser.getAttributeValue(2));
							airport.setLatitude(parser.getAttributeValue(3));
						} else if ("TrainList".equals(parser.getName())) {
							trainList = new ArrayList<TrainData>();
						} else if ("Train".equals(parser.getName())) {
							train = new TrainData();
							train.set_id(Integer.parseInt(parser.getAttributeValue(0)));
							train.setName(parser.getAttributeValue(1));
							train.setLongitude(parser.getAttributeValue(2));
							train.setLatitude(parser.getAttributeValue(3));
						}
						break;
					case XmlPullParser.END_TAG:
						// AirportList and TrainList must close inside a CityDataItem, because
						// their end tags attach the list to the current item; the city itself
						// joins cityList only when its own end tag arrives.
						if ("AirportList".equals(parser.getName())) {
							cityDataItem.setAirportList(airportList);
						} else if ("TrainList".equals(parser.getName())) {
							cityDataItem.setTrainList(trainList);
						} else if ("CityDataItem".equals(parser.getName())) {
							cityList.add(cityDataItem);
						} else if ("Airport".equals(parser.getName())) {
							airportList.add(airport);
						} else if ("Train".equals(parser.getName())) {
							trainList.add(train);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityList;
	}
}
