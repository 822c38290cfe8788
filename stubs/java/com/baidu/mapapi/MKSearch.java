/* Stand-in for the Baidu map SDK v1: the search service, used by the app only as a field type. */
package com.baidu.mapapi;

public class MKSearch {
}
