// Stand-in for AndEngine (a game engine, not rebuilt here): the camera is stretched over the
// whole render view (Engine maps touches so).
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
