package com.fenvolix.dyl.card.event;

/**
 * Posted when the "buy more" row of the discount card list is tapped.
 */
public class BuyMoreCardsEvent {
}
