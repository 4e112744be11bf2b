/*
 * Ignores every SAX event, keeping DefaultHandler's empty callbacks unchanged.
 */
package com.zenmeren.commons.webservice;

import org.xml.sax.helpers.DefaultHandler;

public class BaseServiceHandler extends DefaultHandler {

    public BaseServiceHandler() {
    }
}
