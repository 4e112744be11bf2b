package com.zenmeren.cointeractiveviewer.model.pageitem;

public class BasePageItem {
}
