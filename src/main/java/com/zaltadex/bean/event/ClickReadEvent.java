/*
 * Empty class with no fields or methods, so an instance carries nothing but its type.
 */
package com.zaltadex.bean.event;

public class ClickReadEvent {
}
