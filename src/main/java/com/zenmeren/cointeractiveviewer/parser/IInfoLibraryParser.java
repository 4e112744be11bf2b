/*
 * Contract for reading a library XML file, resolved against its LibraryLoadInfo, either into a
 * whole Library model or into only its version text.
 */
package com.zenmeren.cointeractiveviewer.parser;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import java.io.File;

/** Reads a library XML file. */
public interface IInfoLibraryParser {

    Library parseLibraryDataWithLibraryLoadInfo(File libraryFile, LibraryLoadInfo libraryLoadInfo);

    String parseLibraryVersionWithLibraryLoadInfo(File libraryFile, LibraryLoadInfo libraryLoadInfo);
}
