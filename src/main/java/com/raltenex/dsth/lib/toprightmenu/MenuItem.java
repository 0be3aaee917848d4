package com.raltenex.dsth.lib.toprightmenu;

/**
 * One entry of a {@link TopRightMenu}: the text shown and an optional code the caller matches on
 * (for example a product contract).
 */
public class MenuItem {
    private String text;
    private String code;

    public MenuItem(String text) {
        this.text = text;
    }

    public MenuItem(String text, String code) {
        this.text = text;
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }
}
