// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

/**
 * A pop-up shown over the map. Callers only hold a field of this type.
 */
public class InfoWindow {
}
