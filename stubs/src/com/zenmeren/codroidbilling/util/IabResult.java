package com.zenmeren.codroidbilling.util;

public class IabResult {

    public String getMessage() {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }
}
