/*
 * Compresses one image with the Luban library into a private folder under the app's files
 * directory, reporting start, success or failure to a caller-supplied listener. checkFilesDirOK
 * creates that folder and empties it, and excuteCompress writes its result into the same folder.
 * Clearing it therefore also removes outputs that were already handed to a listener. The caller's
 * original path and view tag come back unchanged in each success or error callback, so a result
 * can be matched to its request.
 */
package com.zaltadex.manager.compress;

import android.text.TextUtils;
import android.util.Log;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LubanManager {

    private  static final  String TAG = "LubanManager";

    private static LubanManager mInstance;

    public static LubanManager getInstance() {
        if(mInstance == null){
            mInstance = new LubanManager();
        }
        return mInstance;
    }



    /**
     *
     * 压缩文件存放在应用私有目录
     */
    private static final String FILES_TARGET_PATH = SpeechApplication.getInstance().getFilesDir().getAbsolutePath() +"/Read_Manager/imagesCatch/";

    /**
     * 压缩过程的回调
     */
    public static  interface LubanListener{
        void  onCompressImageStart();
        /**
         * imagePahtCompress is the absolute path of the compressed output; imagePath and
         * viewTagName are the values given to excuteCompress.
         */
        void  onCompressImageSuccess(String imagePath,String imagePahtCompress,String viewTagName);
        void  onCompressImageError(String imagePath,String errorMsg);
    }


    /**
     * Call before compressing: makes sure the output folder exists, then deletes each direct entry
     * in it; File.delete leaves a non-empty subfolder in place.
     */
    public   void checkFilesDirOK(){
        File  targetDir = new File(FILES_TARGET_PATH);
        if (!targetDir.exists()){
            Log.e(TAG,"mkdirs");
            targetDir.mkdirs();
        }
        // listFiles returns null when the folder could not be created or read, which the null
        // check covers.
        File[]  filesOld = targetDir.listFiles();
        if (filesOld != null && filesOld.length > 0){
            for (File file: filesOld){
                if (file!= null && file.exists()){
                    file.delete();
                }
            }
        }
    }

    public  void  excuteCompress(final String imagePath, final String viewTagName, final LubanListener  listener){
        //  小于100kb ignoreBy(100) 不进行压缩
        List<String> paths = new ArrayList<String>();  //设置要处理的文件路径的集合
        // The single path is wrapped in a list because Luban loads a list of paths.
        paths.add(imagePath);
        Luban.with(SpeechApplication.getInstance())
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(FILES_TARGET_PATH)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false keeps a path out of compression: an empty path, or one
                        // ending in .gif in any letter case, e.g. "photo.GIF" lowercases to
                        // "photo.gif" and is excluded.
                        return  !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.e(TAG,"excuteCompress() onStart  ");
                        if (listener !=null){
                            listener.onCompressImageStart();
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.e(TAG, "excuteCompress() onSuccess path=" +file.getAbsolutePath());
                        // A null file skips the listener, so the caller then gets neither a
                        // success nor an error callback.
                        if (listener !=null && file!= null){
                            listener.onCompressImageSuccess(imagePath,file.getAbsolutePath(),viewTagName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "testluban() onError=" +e.toString());
                        if (listener !=null ){
                            // Only the exception's toString text is passed on; the stack trace is
                            // not kept.
                            listener.onCompressImageError(imagePath,e.toString());
                        }
                    }
                }).launch();
    }
}
