/*
 * Empty class with no state; instances differ only by identity.
 */
package com.fenvolix.dyl.im.event;

public class ReceiveMessageEvent {
}
