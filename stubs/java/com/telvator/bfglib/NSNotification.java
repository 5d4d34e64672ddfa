/*
 * Stand-in for the bfglib game-services SDK, outside code here: a named notification
 * that NSNotificationCenter delivers to its observers.
 */
package com.telvator.bfglib;

public class NSNotification {
    final String mName;

    public NSNotification(String name) {
        mName = name;
    }
}
