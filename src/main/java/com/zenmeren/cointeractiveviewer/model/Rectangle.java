package com.zenmeren.cointeractiveviewer.model;

public class Rectangle {

    public Rectangle(int value, int value2, int value3, int value4) {
    }
}
