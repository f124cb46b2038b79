/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), not served by any registry.
 * The type of a tab's entry; the app only keeps a list of them.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
}
