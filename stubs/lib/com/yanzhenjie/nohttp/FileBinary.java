package com.yanzhenjie.nohttp;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in for nohttp's FileBinary: a file sent under the given file name, its type guessed from
 * that name.
 */
public class FileBinary implements Binary {

    private final File mFile;
    private final String mFileName;

    public FileBinary(File file, String fileName) {
        mFile = file;
        mFileName = fileName;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(mFileName);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getLength() {
        return mFile.length();
    }

    @Override
    public void onWriteBinary(OutputStream writer) throws IOException {
        Files.copy(mFile.toPath(), writer);
    }
}
