/*
 * Wraps one ActivityCard as a list row of view type 1, the child type that an expandable
 * ActCardItem holds beneath its card row.
 */
package com.fenvolix.dyl.card.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ActCardDescItem implements MultiItemEntity {

    private ActivityCard activityCard;

    public ActCardDescItem(ActivityCard activityCard) {
        this.activityCard = activityCard;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public ActivityCard getActivityCard() {
        return activityCard;
    }

    public void setActivityCard(ActivityCard activityCard) {
        this.activityCard = activityCard;
    }
}
