/*
 * Holds one ActivityCard as a top-level expandable row of a multi-type list, with view type 0 and
 * level 0, plus flags for how the row is shown. Its children come from the AbstractExpandableItem
 * base: BuyActCardFragment gives each card one ActCardDescItem child and toggles the check flag
 * when the user picks a card.
 */
package com.fenvolix.dyl.card.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ActCardItem extends AbstractExpandableItem<ActCardDescItem> implements MultiItemEntity {


    private ActivityCard activityCard;
    /**
     * Starts unchecked; BuyActCardFragment.selectCard clears the previous row before setting a new
     * one, so one row at a time is checked there.
     */
    private boolean isCheck = false;
    private boolean isValid = true;
    private boolean isFirstInvalid = false;


    public ActCardItem(ActivityCard activityCard) {
        this.activityCard = activityCard;
    }



    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public boolean isFirstInvalid() {
        return isFirstInvalid;
    }

    public void setFirstInvalid(boolean firstInvalid) {
        isFirstInvalid = firstInvalid;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }


    public ActivityCard getActivityCard() {
        return activityCard;
    }

    public void setActivityCard(ActivityCard activityCard) {
        this.activityCard = activityCard;
    }
}
