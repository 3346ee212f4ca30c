package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for nohttp's Binary: a file part of a multipart request.
 */
public interface Binary {

    String getFileName();

    String getMimeType();

    /** Length in bytes, or -1 if unknown. */
    long getLength();

    void onWriteBinary(OutputStream writer) throws IOException;
}
