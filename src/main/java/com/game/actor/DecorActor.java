/*
 * Ground decoration: it lies on the map, scrolls with it and touches nothing. It ends once it has
 * scrolled past the bottom of the screen.
 */
package com.game.actor;

public final class DecorActor extends Actor {

    @Override
    public void update() {
        anim.update();
        if (screenY() > 1000) {
            active = false;
        }
    }
}
