/*
 * Helpers over the Apache HTTP client: a factory for plain GET requests, and a POST whose body is
 * a single XML element built with SimpleXMLSerializer.
 */
package com.zenmeren.commons.utils;

import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

    public static HttpGet createDefaultGet(String url) {
        return new HttpGet(url);
    }

    /** POSTs a one-element XML document: the node with its attributes as name, value pairs (null values left out). */
    public static HttpResponse postXMLNode(String url, String node, String... attributes) throws IOException {
        StringWriter writer = new StringWriter();
        SimpleXMLSerializer serializer = new SimpleXMLSerializer(writer);
        serializer.startDocument("UTF-8");
        serializer.startNode(node);
        // Attributes are read as name, value pairs, so an odd-length array throws on its last
        // name. For example, ("a","1","b",null) writes only a="1".
        for (int i = 0; i < attributes.length; i += 2) {
            serializer.addAttribute(attributes[i], attributes[i + 1]);
        }
        serializer.closeNode();
        serializer.endDocument();
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(writer.toString(), "UTF-8"));
        // Uses a new client for each call; the caller reads the body from the returned response's
        // entity.
        return new DefaultHttpClient().execute(post);
    }
}
