package com.fenvolix.dyl.info.holder;

/**
 * Immutable wrapper for one piece of text, set only through the constructor.
 */
public class NameHolder {
    private String text;

    public NameHolder(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
