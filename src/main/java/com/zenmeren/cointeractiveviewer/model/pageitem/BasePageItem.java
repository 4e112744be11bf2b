package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.model.Rectangle;

/** An item placed on a page, in page coordinates. */
public class BasePageItem extends Rectangle {

    public BasePageItem(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
