package com.zenmeren.commons.utils;

import java.io.File;
import java.io.InputStream;

public class Zipper {

    public Zipper() {
    }

    public boolean unzip(File file, File file2) {
        return false;
    }

    public boolean unzip(InputStream inputStream, File file) {
        return false;
    }
}
