package com.zenmeren.codroidbilling.util;

public class Purchase {

    public Purchase(String text, String text2, String text3) {
    }
}
