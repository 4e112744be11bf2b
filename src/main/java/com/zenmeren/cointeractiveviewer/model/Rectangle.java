/*
 * An immutable integer rectangle: the x and y of its origin plus a width and height, stored as
 * given with no checks on sign or range.
 */
package com.zenmeren.cointeractiveviewer.model;

public class Rectangle {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
