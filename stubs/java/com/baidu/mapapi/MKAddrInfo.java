/* Stand-in for the Baidu map SDK v1: a reverse-geocoding result, used by the app only as a parameter type. */
package com.baidu.mapapi;

public class MKAddrInfo {
}
