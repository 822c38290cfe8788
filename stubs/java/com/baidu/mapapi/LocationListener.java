/* Stand-in for the Baidu map SDK v1: the map's location listener, used by the app only as a field type. */
package com.baidu.mapapi;

public interface LocationListener {
}
