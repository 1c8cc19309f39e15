package com.fenvolix.dyl.card.event;

/**
 * Event class with no fields, posted only as a signal.
 */
public class CardMarker {
}
