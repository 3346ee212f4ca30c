/*
 * Resolves a content or file Uri to a filesystem path and maps an image file Uri back to a media
 * content Uri. getRealPathFromUri picks a strategy by API level. On API 19 and above, document
 * Uris from the media and downloads providers are turned into provider queries, plain content Uris
 * are queried directly, and file Uris give their path. Older versions always query the Uri
 * directly. Every provider lookup goes through getDataColumn, which yields null when no row
 * matches or the query throws.
 */
package com.kq.app.oa.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathFromUriUtils {
    /**
     * The result is null whenever the chosen strategy finds no path, so callers must handle null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) { // api >= 19
            return RealPathFromUriUtils.getRealPathFromUriAboveApi19(context, uri);
        } else { // api < 19
            return RealPathFromUriUtils.getRealPathFromUriBelowAPI19(context, uri);
        }
    }

    /**
     * Rewrites the Uri only when the intent's scheme is "file" and its type contains "image/". Any
     * other intent's data comes back unchanged.
     */
    public static Uri geturi(Intent intent, final Context context) {
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri.getScheme().equals("file") && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(_data=?)", so the decoded path is passed as a bound
                // argument rather than spliced into the SQL text.
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{path}, null);
                int index = 0;
                if (cur != null) {
                    try {
                        // Every matching row overwrites index, so if several rows share the path,
                        // the last row's ID wins.
                        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                            index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        }
                    } finally {
                        cur.close();
                    }
                }
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }
        return uri;
    }

    /*
     * @param uri    The Uri to query.
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        // Document Uris carry an id whose form depends on the providing authority. Those from any
        // other authority leave filePath null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /*
     * @param uri     The Uri to query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the data column is projected, and only the first row of the result is read.
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        String path = null;
        // Any exception from the query or from getColumnIndexOrThrow is swallowed, and path stays
        // null. The cursor is still closed in finally.
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /*
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        // Compares only the authority, so the rest of the Uri is not checked.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /*
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    /**
     * 通过图片的uri获取图片的路径
     * @param context 上下文
     * @param uri uri
     * @return 图片路径
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        // Below API 19 there is no document-id handling, and any Uri is treated as a queryable
        // content Uri.
        return getDataColumn(context, uri, null, null);
    }
}
