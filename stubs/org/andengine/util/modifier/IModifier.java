// Stand-in for AndEngine (a game engine, not rebuilt here): a change applied over time.
package org.andengine.util.modifier;

public interface IModifier<T> {

	void reset();
}
