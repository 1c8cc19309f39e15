package com.fenvolix.dyl.card.event;

/**
 * Asks the card screen to hide its loading layout, once the login state and the card data are
 * ready.
 */
public class CardsLoadedEvent {
}
