package com.fenrovio.baidu;

/**
 * The same listener as MapStatusCallback, under the name the home tab uses.
 */
public abstract class MapStatusListener extends MapStatusCallback {
}
