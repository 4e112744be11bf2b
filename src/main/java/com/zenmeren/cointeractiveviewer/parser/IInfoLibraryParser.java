package com.zenmeren.cointeractiveviewer.parser;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import java.io.File;

public interface IInfoLibraryParser {

    Library parseLibraryDataWithLibraryLoadInfo(File file, LibraryLoadInfo libraryLoadInfo);

    String parseLibraryVersionWithLibraryLoadInfo(File file, LibraryLoadInfo libraryLoadInfo);
}
