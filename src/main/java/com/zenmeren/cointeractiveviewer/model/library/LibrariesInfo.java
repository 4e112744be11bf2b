/*
 * Keeps the list of known library load infos in one file as Android Parcel bytes. The constructor
 * reads the whole file into memory, unmarshalls it and reads a typed list with
 * LibraryLoadInfo.CREATOR. save writes the whole current list back in one go. The list returned by
 * getLibrariesLoadInfo is the live one, so changes made through it are what save writes.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import android.os.Parcel;

import com.zenmeren.commons.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The libraries known to the app, kept in a file as their parcelled load infos. */
public class LibrariesInfo {

    private final File file;
    private final List<LibraryLoadInfo> librariesLoadInfo = new ArrayList<LibraryLoadInfo>();

    /** Reads the list from the file, if it exists. */
    @SuppressWarnings("unchecked")
    public LibrariesInfo(File file) {
        this.file = file;
        // An absent file, or an I/O error while reading, leaves the list empty.
        if (file.exists()) {
            try {
                FileInputStream input = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                IOUtils.copyStream(input, bytes);
                input.close();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes.toByteArray(), 0, bytes.size());
                // unmarshall leaves the data position at the end, so it must go back to 0 before
                // the list can be read.
                parcel.setDataPosition(0);
                parcel.readTypedList(librariesLoadInfo, LibraryLoadInfo.CREATOR);
                parcel.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public List<LibraryLoadInfo> getLibrariesLoadInfo() {
        return librariesLoadInfo;
    }

    /**
     * A linear search that returns the first matching entry; a null libraryId throws
     * NullPointerException.
     */
    public LibraryLoadInfo getLibraryLoadInfoForLibraryId(String libraryId) {
        for (LibraryLoadInfo libraryLoadInfo : librariesLoadInfo) {
            if (libraryId.equals(libraryLoadInfo.getLibraryId())) {
                return libraryLoadInfo;
            }
        }
        return null;
    }

    public void save() {
        Parcel parcel = Parcel.obtain();
        // The list is rewritten whole each time. The parcel is recycled even when writing fails,
        // because the catch doesn't return.
        parcel.writeTypedList(librariesLoadInfo);
        try {
            // Creates the parent folders first, so the first save into a fresh data dir can open
            // the file.
            file.getParentFile().mkdirs();
            FileOutputStream output = new FileOutputStream(file);
            output.write(parcel.marshall());
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parcel.recycle();
    }
}
