/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): the activity that hosts a MapView.
 * The stand-in map needs no engine start-up, so this is a plain Activity. */
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
}
