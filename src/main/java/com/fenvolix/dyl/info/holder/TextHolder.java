package com.fenvolix.dyl.info.holder;

/**
 * Immutable wrapper for one string, set only through the constructor.
 */
public class TextHolder {

    private String text;

    public TextHolder(String text){
        this.text = text;
    }


    public String getText() {
        return text;
    }
}
