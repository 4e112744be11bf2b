/*
 * Turns a catalog.xml file into an InteractiveCatalog in one pass over a DOM. The root's
 * attributes choose the navigation type, zoom mode and fill mode; an absent attribute gives
 * UNIVERSAL, DOUBLE_TAP or false. Each page element becomes a CatalogPage numbered by its
 * position. Its browser items and button targets go into the page's live collections before the
 * page joins the catalog. Any failure inside, from an unreadable file to a bad number or enum
 * name, is caught and turns the result into null, so callers never get a half-built catalog.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.parser;

import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogZoomMode;
import com.zenmeren.cointeractiveviewer.model.pageitem.BrowserPageItem;
import com.zenmeren.commons.utils.LogUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a catalog.xml: {@code <catalog navigationType fillMode zoomMode>} with {@code <page width height
 * [horizontalWidth horizontalHeight verticalWidth verticalHeight] image>} elements, each holding
 * {@code <browser x y width height file|url>} items and {@code <button name page>} actions. Files are
 * relative to the catalog.xml folder; page numbers count from 0.
 */
public class InteractiveCatalogParser {

    /** The catalog, or null when the file can't be read. */
    public static InteractiveCatalog parse(File catalogFile) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogFile)
                    .getDocumentElement();
            // getAttribute returns an empty string for an absent attribute, which is why an empty
            // value picks the default. A present but unknown or differently cased name makes
            // valueOf throw, so parse returns null.
            String navigationType = root.getAttribute("navigationType");
            String zoomMode = root.getAttribute("zoomMode");
            // fillMode is true only for the text "true" in any letter case; a missing attribute or
            // any other value gives false.
            InteractiveCatalog catalog = new InteractiveCatalog(
                    navigationType.isEmpty() ? InteractiveCatalogNavigationType.UNIVERSAL
                            : InteractiveCatalogNavigationType.valueOf(navigationType),
                    zoomMode.isEmpty() ? InteractiveCatalogZoomMode.DOUBLE_TAP : InteractiveCatalogZoomMode.valueOf(zoomMode),
                    Boolean.parseBoolean(root.getAttribute("fillMode")));

            // Relative paths resolve against this folder. Example: catalog x/catalog.xml with
            // image p1.jpg gives x/p1.jpg.
            File baseDir = catalogFile.getParentFile();
            // getElementsByTagName matches descendants at any depth, not only direct children; the
            // browser and button lookups below behave the same way.
            NodeList pageElements = root.getElementsByTagName("page");
            for (int i = 0; i < pageElements.getLength(); i++) {
                Element pageElement = (Element) pageElements.item(i);
                // A missing or non-numeric width or height throws, which aborts the whole parse.
                Size size = new Size(intAttribute(pageElement, "width"), intAttribute(pageElement, "height"));
                CatalogPage page = new CatalogPage(catalog, i, size,
                        orientationSize(pageElement, "horizontal", size), orientationSize(pageElement, "vertical", size),
                        pageElement.hasAttribute("image") ? new File(baseDir, pageElement.getAttribute("image")) : null);

                NodeList browsers = pageElement.getElementsByTagName("browser");
                for (int j = 0; j < browsers.getLength(); j++) {
                    Element browser = (Element) browsers.item(j);
                    // File and url are each null when their attribute is absent; a browser may
                    // carry both or neither.
                    page.getPageItems().add(new BrowserPageItem(intAttribute(browser, "x"), intAttribute(browser, "y"),
                            intAttribute(browser, "width"), intAttribute(browser, "height"),
                            browser.hasAttribute("file") ? new File(baseDir, browser.getAttribute("file")) : null,
                            browser.hasAttribute("url") ? browser.getAttribute("url") : null));
                }
                NodeList buttons = pageElement.getElementsByTagName("button");
                for (int j = 0; j < buttons.getLength(); j++) {
                    Element button = (Element) buttons.item(j);
                    page.getButtonPages().put(button.getAttribute("name"), intAttribute(button, "page"));
                }
                catalog.getPages().add(page);
            }
            return catalog;
        } catch (Exception e) {
            // Catches every exception, so the whole file yields null.
            LogUtils.d("Error reading " + catalogFile + ": " + e);
            return null;
        }
    }

    /**
     * The presence of the Width attribute alone chooses an explicit size, so its Height must be
     * present too or parseInt fails and the parse returns null. Example: the prefix "horizontal"
     * reads horizontalWidth and horizontalHeight.
     */
    private static Size orientationSize(Element pageElement, String prefix, Size defaultSize) {
        if (!pageElement.hasAttribute(prefix + "Width")) {
            return defaultSize;
        }
        return new Size(intAttribute(pageElement, prefix + "Width"), intAttribute(pageElement, prefix + "Height"));
    }

    /**
     * An absent attribute reads as an empty string, which parseInt rejects; there is no trimming,
     * so " 10" fails as well.
     */
    private static int intAttribute(Element element, String name) {
        return Integer.parseInt(element.getAttribute(name));
    }
}
