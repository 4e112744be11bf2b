package com.zenmeren.cointeractiveviewer.activities.catalog;

import java.util.ArrayDeque;

/** The pages left for another one, newest last, for the back key. */
public class CatalogHistoryManager {

    private final ArrayDeque<Integer> visitedPages = new ArrayDeque<>();

    public void addPage(int pageNumber) {
        visitedPages.push(pageNumber);
    }

    /** The page left last, taken out of the history; -1 when there is none. */
    public int popPage() {
        return visitedPages.isEmpty() ? -1 : visitedPages.pop();
    }
}
