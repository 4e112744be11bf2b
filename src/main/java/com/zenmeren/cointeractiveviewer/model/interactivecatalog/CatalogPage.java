/*
 * Holds one parsed page of an interactive catalog, with a back reference to the catalog that owns
 * it. The constructor fixes the number, the three sizes and the image. The items and buttons start
 * empty and are filled later through the live collections their getters return;
 * InteractiveCatalogParser fills them before adding the page to the catalog. When the XML gives no
 * size for an orientation, the parser passes the universal size for it instead.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page: its sizes (universal, and for each orientation), its image, its items and its action
 * buttons (button name to the page number it goes to, counted from 0).
 */
public class CatalogPage {

    private final InteractiveCatalog catalog;
    /**
     * The position in the catalog, counted from 0; the parser uses the loop index, so it matches
     * the page's index in InteractiveCatalog.getPages.
     */
    private final int pageNumber;
    private final Size universalSize;
    private final Size horizontalSize;
    private final Size verticalSize;
    /**
     * Null when the page element has no image attribute.
     */
    private final File imageFile;
    private final List<BasePageItem> pageItems = new ArrayList<>();
    /**
     * A repeated button name keeps only its last page number, since a map holds one value per key.
     */
    private final Map<String, Integer> buttonPages = new HashMap<>();

    public CatalogPage(InteractiveCatalog catalog, int pageNumber, Size universalSize, Size horizontalSize,
                       Size verticalSize, File imageFile) {
        this.catalog = catalog;
        this.pageNumber = pageNumber;
        this.universalSize = universalSize;
        this.horizontalSize = horizontalSize;
        this.verticalSize = verticalSize;
        this.imageFile = imageFile;
    }

    public InteractiveCatalog getCatalog() {
        return catalog;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Size getHorizontalSize() {
        return horizontalSize;
    }

    public Size getUniversalSize() {
        return universalSize;
    }

    public Size getVerticalSize() {
        return verticalSize;
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * Returns the field itself, not a copy; the parser appends to it.
     */
    public List<BasePageItem> getPageItems() {
        return pageItems;
    }

    public Map<String, Integer> getButtonPages() {
        return buttonPages;
    }
}
