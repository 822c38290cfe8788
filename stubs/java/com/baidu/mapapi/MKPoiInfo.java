/* Stand-in for the Baidu map SDK v1: a point of interest, used by the app only as a list element type. */
package com.baidu.mapapi;

public class MKPoiInfo {
}
