/*
 * Base Android application that sets up shared libraries at startup, exposes the application
 * context statically, resolves an app folder on external storage and unpacks bundled assets into a
 * target folder. The framework calls attachBaseContext first, which installs MultiDex, then
 * onCreate, which fills the static context that getAppContext returns. copyAssets walks the assets
 * tree recursively, copying each file and extracting any copied zip beside itself.
 */
package com.kq.app.common.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.kq.android.util.KQLog;
import com.kq.app.sqmap.R;
import com.kq.core.util.SDCardUtils;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import es.dmoral.toasty.MyToast;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import me.yokeyword.fragmentation.Fragmentation;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public abstract class BaseApplication extends Application {

    /**
     * Static so code without a Context can reach it; it stays null until onCreate runs, so
     * getAppContext returns null if called earlier.
     */
    private static Context mAppContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // 注册BootStrapIcon
        TypefaceProvider.registerDefaultIconSets();
        Fragmentation.builder()
                .stackViewMode(Fragmentation.BUBBLE)
                .install()
                ;
        mAppContext = getApplicationContext();

        Toasty.Config.getInstance().apply();

        MyToast.init(this,false,false);
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public String getAppDir() {
        // When the storage root comes back empty, no folder is built and the empty string is
        // returned to the caller.
        if(SDCardUtils.getSDCardPath().equals("")){
            return "";
        }
        if(this.getApplicationContext() != null){
            // Example: a root of /sdcard/ and an app_directory value of kq/ give /sdcard/kq/; no
            // separator is inserted, so the resource text must supply any needed slash.
            String appdir = SDCardUtils.getSDCardPath() + getApplicationContext().getResources().getString(R.string.app_directory);
            File file = new File(appdir);
            if( file.exists()){
                return appdir;
            }else{
                // The path is returned whether or not mkdirs succeeds, so callers can receive a
                // folder that does not exist.
                file.mkdirs();
                return appdir;
            }
        }else{
            KQLog.d("context == null");
        }

        return SDCardUtils.getSDCardPath();
    }

    /**
     * Static variant for callers holding any Context; unlike the instance method it has no empty
     * storage-root check, so an empty root yields just the resource path.
     */
    public static String getAppDir(Context context) {
        if(context != null){
            String appdir = SDCardUtils.getSDCardPath() + context.getResources().getString(R.string.app_directory);
            File file = new File(appdir);
            if( file.exists()){
                return appdir;
            }else{
                file.mkdirs();
                return appdir;
            }
        }else{
            KQLog.d("context == null");
        }

        return SDCardUtils.getSDCardPath();
    }

    /**
     * Configures NoHttp with 20-second connect and read timeouts (given in milliseconds),
     * database-backed cache and cookie stores, and OkHttp as the transport.
     */
    private void initNoHttp(){
        NoHttp.initialize(InitializationConfig.newBuilder(this)
                .connectionTimeout(20 * 1000)
                .readTimeout(20 * 1000)
                .cacheStore(
                        new DBCacheStore(this).setEnable(true)
                )
                .cookieStore(
                        new DBCookieStore(this).setEnable(true)
                )
                .networkExecutor(new OkHttpNetworkExecutor()) // 使用OkHttp做网络层。
                .build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during application startup.
        MultiDex.install(this);
    }

    /**
     * 将assets中的目录复制到指定目录，zip文件复制后解压并删除
     * @param oldPath
     * @param newPath
     * @param overwrite
     */
    protected void copyAssets(String oldPath, String newPath, boolean overwrite){
        // An IOException while listing aborts the whole copy silently; errors for single entries
        // are caught inside the loop and logged, so one bad file does not stop the rest.
        try{
            String fileNames[] = getResources().getAssets().list(oldPath);

            File file = new File(newPath);
            if(!file.exists()){
                file.mkdirs();
            }

            for(int i = 0; i < fileNames.length; i++){
                try{

                    // A name without a dot is recursed into as a folder and any dotted name is
                    // copied as a file, so a folder whose name contains a dot is treated as a file
                    // and a file without an extension as a folder.
                    if(!fileNames[i].contains(".")){

                        // At the top level the child target is newPath plus name plus separator,
                        // so newPath should end with a separator; example: ("", "/x/") sends asset
                        // maps to ("maps", "/x/maps/").
                        if(oldPath.length() == 0){
                            copyAssets(fileNames[i], newPath + fileNames[i] + File.separator, overwrite);
                        }else{
                            copyAssets(oldPath + File.separator + fileNames[i], newPath + File.separator +fileNames[i], overwrite);
                        }
                    }else{

                        File targetFile = new File(file, fileNames[i]);

                        if(targetFile.exists()){
                            if(!overwrite){
                                continue;
                            }
                            targetFile.delete();
                        }

                        InputStream inputStream = null;
                        if(oldPath.length() != 0){
                            inputStream = getAssets().open(oldPath + File.separator + fileNames[i]);
                        }else{
                            inputStream = getAssets().open(fileNames[i]);
                        }

                        try{
                            OutputStream outputStream = new FileOutputStream(targetFile);
                            try{
                                byte []buffers= new byte[4096];
                                int byteCount;
                                // Copies in 4 KB chunks until read returns 0 or -1; the nested
                                // finally blocks close output first and input last, even when
                                // writing throws.
                                while((byteCount = inputStream.read(buffers)) > 0){
                                    outputStream.write(buffers, 0, byteCount);
                                }
                            }finally{
                                outputStream.close();
                            }
                        }finally{
                            inputStream.close();
                        }

                        // Entries are extracted relative to the folder the zip was copied into,
                        // keeping inner paths; the archive is then deleted, so on a later run it
                        // is absent and is copied and extracted again even when overwrite is
                        // false.
                        if(targetFile.getName().endsWith(".zip")){
                            // 如果是zip压缩文件，需要进行解压.
                            ZipFile zipFile = new ZipFile(targetFile);
                            try {

                            //遍历zip的每一项
                            Enumeration<ZipEntry> entries = zipFile.getEntries();
                            while (entries.hasMoreElements()) {
                                ZipEntry entry = entries.nextElement();
                                InputStream in = zipFile.getInputStream(entry);

                                File desFile = new File(file + File.separator + entry.getName());
                                if (entry.isDirectory()) {
                                    in.close();
                                    desFile.mkdirs();
                                    continue;
                                }
                                desFile.getParentFile().mkdirs();
                                if (!desFile.exists()) {
                                    desFile.createNewFile();
                                }

                                OutputStream out = new FileOutputStream(desFile);
                                byte buffer[] = new byte[4 * 1024];
                                int byteCount = 0;
                                while ((byteCount = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, byteCount);
                                }

                                in.close();
                                out.close();
                            }
                            } finally {
                                zipFile.close();
                            }

                            targetFile.delete();
                        }
                    }
                }catch (Exception e){
                    Log.e("eeeeeeeee", e.getMessage());
                }
            }
        }catch (IOException e){
            return ;
        }
    }
}
