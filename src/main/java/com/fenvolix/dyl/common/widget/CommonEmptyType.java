/*
 * Lists the kinds of empty list that CommonEmptyView can show.
 */
package com.fenvolix.dyl.common.widget;

public enum CommonEmptyType {
    order, server, info, comment, collection, vipCard,actCard,search,invite,sys,wallet,video,post_info,post_service,card_use_recprd;
}
