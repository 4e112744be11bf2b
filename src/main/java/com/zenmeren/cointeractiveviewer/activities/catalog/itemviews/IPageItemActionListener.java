package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews;

public interface IPageItemActionListener {
}
