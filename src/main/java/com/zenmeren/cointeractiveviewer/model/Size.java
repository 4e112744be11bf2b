package com.zenmeren.cointeractiveviewer.model;

public class Size {

    public Size(int value, int value2) {
    }

    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }
}
