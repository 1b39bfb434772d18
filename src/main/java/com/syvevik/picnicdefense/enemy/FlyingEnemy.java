package com.syvevik.picnicdefense.enemy;

/**
 * Has no methods; implementing enemies are recognized only by their type.
 */
public interface FlyingEnemy
{
    // Marker interface for flying enemies.
}
