// Stand-in for AndEngine (a game engine, not rebuilt here): anything placed on a scene.
package org.andengine.entity;

public interface IEntity {
}
