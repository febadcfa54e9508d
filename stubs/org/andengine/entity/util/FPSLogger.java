// Stand-in for AndEngine (a game engine, not rebuilt here): logs frame rates; no frames run.
package org.andengine.entity.util;

public class FPSLogger {
}
