/*
 * Models one row of the activity-card list as a card, a named divider, an empty-state placeholder
 * or a show-more footer, depending on which constructor built it. Each constructor sets only its
 * own fields and leaves the rest at their defaults, so a reader tells the kinds apart through
 * getCard, isDivider, isEmpty and isShowMore.
 */
package com.fenvolix.dyl.card.bean;

/**
 * 包装ActivityCard
 */
public class ActivityCardWrap {


    private boolean isShowMore;//显示更多
    private int resId;
    private int dividerType;//区分是否下面是按钮或者文字
    public static final int TYPE_BUTTON = 1;
    public static final int TYPE_TEXT = 2;

    private boolean isDivider;
    private String dividerName;
    private ActivityCard card;

    /**
     * Stored as an int, 1 for empty and 0 otherwise; setEmpty and isEmpty convert it to and from a
     * boolean.
     */
    private int isEmpty = 0;

    public ActivityCardWrap(boolean isShowMore, int dividerType) {
        this.isShowMore = isShowMore;
        this.dividerType = dividerType;
    }

    public ActivityCardWrap(int isEmpty) {
        this.isEmpty = isEmpty;
    }

    public ActivityCardWrap(boolean isDivider, String dividerName) {
        this.isDivider = isDivider;
        this.dividerName = dividerName;
    }

    public ActivityCardWrap(ActivityCard card) {
        this.card = card;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public String getDividerName() {
        return dividerName;
    }

    public ActivityCard getCard() {
        return card;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setEmpty(boolean empty) {
        if (empty)
            isEmpty = 1;
        else
            isEmpty = 0;
    }

    public int getDividerType() {
        return dividerType;
    }

    public void setDividerType(int dividerType) {
        this.dividerType = dividerType;
    }

    public boolean isEmpty() {
        return isEmpty == 1;
    }
}
