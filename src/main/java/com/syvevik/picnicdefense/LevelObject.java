package com.syvevik.picnicdefense;

/**
 * Level object representation.
 * 
 */
public interface LevelObject {
}
