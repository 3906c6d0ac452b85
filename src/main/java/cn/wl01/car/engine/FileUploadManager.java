/*
 * Shrinks photos on disk and uploads them to a remote file service, reporting the outcome through
 * caller-supplied callbacks keyed by an arbitrary object. The single-file entry points fill in
 * form fields and hand off to upload or uploadPro. Those two decode a downscaled bitmap and run
 * compressImage on a background thread, then send the resulting small_ copy from the UI thread and
 * delete it once the server answers. compressImage gets a starting quality from compressBitmap and
 * lowers it, partly through countNo, until the output is about 150 KB or less. Every upload that
 * asks for a loading dialog shares the static popDialog, and uploadFilePro sends several
 * compressed images in one request.
 */
package cn.wl01.car.engine;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.wl01.car.common.http.AsyncHttpUtils;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.BitmapUtil;
import cn.wl01.car.common.util.FileUtils;
import cn.wl01.car.common.util.date.DateUtil;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.entity.SysFile;
import cn.wl01.car.entity.UploadResponse;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 文件上传管理器
 */
public class FileUploadManager {
    /**
     * Value returned by compressImage, and passed on by the background steps, when compression or
     * writing fails. onPostExecute turns it into a low-memory failure message, separate from the
     * empty string that means there is no usable source file.
     */
    private static final String COMERROR = "COMERROR";

    /**
     * Uploads with no extra form fields and no loading dialog.
     */
    public static void upload(Context context, final Object key, final String mCurrentPhotoPath, final FileUploadCallBack callback) {
        upload(context, key, mCurrentPhotoPath, callback, false, new HashMap<String, Object>());
    }

    /**
     * Same as above, but the given entries are sent as additional form fields.
     */
    public static void upload(Context context, final Object key, final String mCurrentPhotoPath, final Map<String, Object> maps, final FileUploadCallBack callback) {
        upload(context, key, mCurrentPhotoPath, callback, false, maps);
    }

    /**
     * Sends thumb, waterMark, width and height as form fields alongside the image, asking for a
     * 185 by 111 thumbnail with a watermark.
     */
    public static void upload2(Context context, final Object key, final String mCurrentPhotoPath, final FileUploadCallBack callback) {
        Map<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("thumb", true);
        tempMap.put("waterMark", true);
        tempMap.put("width", 185);
        tempMap.put("height", 111);
        upload(context, key, mCurrentPhotoPath, callback, false, tempMap);
    }

    /**
     * Same thumbnail size as upload2, but with waterMark set to false.
     */
    public static void upload3(Context context, final Object key, final String mCurrentPhotoPath, final FileUploadCallBack callback) {
        Map<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("width", 185);
        tempMap.put("height", 111);
        tempMap.put("thumb", true);
        tempMap.put("waterMark", false);
        upload(context, key, mCurrentPhotoPath, callback, false, tempMap);
    }

    /**
     * Builds the upload3 defaults first and then copies the caller's map over them, so a caller
     * entry with the same name, such as width, replaces the default. Goes through the
     * progress-reporting path.
     */
    public static void upload4(Context context, final Object key, final String mCurrentPhotoPath, final Map<String, Object> map, final FileUploadProgressCB callback) {
        Map<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("width", 185);
        tempMap.put("height", 111);
        tempMap.put("thumb", true);
        tempMap.put("waterMark", false);
        tempMap.putAll(map);
        uploadPro(context, key, mCurrentPhotoPath, callback, false, tempMap);
    }


    /**
     * Callback for uploadPro. onStart fires when the HTTP request begins, then onProgress with
     * whole percentages, then onSuccess or onFailure. onFailure can arrive without onStart when
     * preparing the file fails.
     */
    public interface FileUploadProgressCB {
        void onStart();

        void onFailure(Object key, String msg);

        void onSuccess(Object key, SysFile sysFile);

        void onProgress(int progress);
    }


    /**
     * 上传文件,有进度条的
     *
     * @param context
     * @param key
     * @param mCurrentPhotoPath
     * @param callback
     * @param showLoading
     * @param maps
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void uploadPro(final Context context, final Object key, final String mCurrentPhotoPath, final FileUploadProgressCB callback, final boolean showLoading, final Map<String, Object> maps) {

        // The background step returns the compressed file's path, an empty string when the source
        // is missing, empty or cannot be decoded, or COMERROR when compression fails.
        // onPostExecute runs on the UI thread and branches on that value.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                if (params[0] == null) return "";
                File file = new File(params[0]);
                // A zero-length file counts as missing, so it produces the same file-not-found
                // failure as an absent path.
                if (!file.exists() || file.length() <= 0) return "";
                long stime = System.currentTimeMillis();
                DateUtil.getNowTime();
                // Decodes a reduced bitmap, with 480 and 800 passed as the target size, so
                // compression works on that bitmap rather than the file as stored.
                Bitmap bm = BitmapUtil
                        .getSmallBitmap(params[0], 480, 800);
                if (bm == null) return "";

                // The temporary copy sits beside the original with a small_ prefix, e.g. /x/a.jpg
                // becomes /x/small_a.jpg. An earlier copy with that name is overwritten, and the
                // extension decides PNG or JPEG output inside compressImage.
                File smallFile = new File(file.getParentFile(), "small_" + file.getName());
                String s = compressImage(bm, smallFile);
                // compressImage returns an empty string on success, so an empty s means the small
                // file was written and its path is returned. Otherwise s is COMERROR and is passed
                // on.
                if (TextUtils.isEmpty(s)) {
                    long etime = System.currentTimeMillis();
                    Log.i("file", "压缩 :" + file.length() / 1024 + "K----到" + smallFile.length() / 1024 + ";时间：" + ((etime - stime) / 1000.0));
                    return smallFile.getPath();
                }

                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty result covers a null path, a missing or empty file and an undecodable
                // image, and all of these are reported as file not found.
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(key, "文件不存在");
                    return;
                }

                if (COMERROR.equals(result)) {
                    callback.onFailure(key, "手机内存不足");
                    return;
                }
                // result is now the path of the compressed copy, and it is checked on disk again
                // before the request is built.
                final File smallFile = new File(result);
                if (smallFile.exists()) {
                    RequestParams params = new RequestParams();


                    // Extra fields go in first. File values are attached as file parts, and one
                    // that cannot be opened is skipped with a logged stack trace. Any other value
                    // is added as an ordinary parameter.
                    if (maps != null) {
                        for (Map.Entry<String, Object> me : maps.entrySet()) {
                            String key = me.getKey();
                            Object value = me.getValue();
                            if (value instanceof File) {
                                try {
                                    params.put(key, (File) value);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                params.put(key, value);
                            }
                        }
                    }

                    try {
                        // The compressed image is sent under the field name filedata.
                        params.put("filedata", smallFile);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                    AsyncHttpUtils.post(context, "https://www.files.example/remoting/file/upload4mobile", params, new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            // The dialog is created lazily from the context of the first upload
                            // that needs it and kept in the static popDialog, so later uploads
                            // reuse that same instance.
                            if (showLoading) {
                                if (popDialog == null) {
                                    popDialog = new PopDialog(context);
                                }
                                popDialog.show(context, 1);
                            }

                            // The caller gets onStart only once the HTTP request starts, after
                            // compression has finished.
                            callback.onStart();

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String msg, Throwable throwable) {
                            if (showLoading) {
                                FileUploadManager.popDialog.hide();
                            }
                            // key here is the upload's key parameter, because the loop variable of
                            // the same name is out of scope.
                            callback.onFailure(key, msg);
                            // The temporary copy is removed after failure as well as after
                            // success.
                            if (smallFile.exists()) {
                                smallFile.delete();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            if (showLoading) {
                                FileUploadManager.popDialog.hide();
                            }
                            // A reply whose flag is false is reported as a failure, with the raw
                            // response text as the message.
                            UploadResponse res = new UploadResponse(response);
                            if (res.getFlag()) {
                                SysFile sysFile = res.getObj();
                                callback.onSuccess(key, sysFile);
                            } else {
                                callback.onFailure(key, response);
                            }
                            if (smallFile.exists()) {
                                smallFile.delete();
                            }
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);

                            // The percentage is truncated toward zero, e.g. 512 of 1024 bytes
                            // gives 50. Only values divisible by 3 reach the caller, so 50 is
                            // dropped and 51 is forwarded, which thins out the calls.
                            int pro = (int) ((float) bytesWritten / totalSize * 100.0F);
                            if ((pro % 3) == 0)
                                callback.onProgress(pro);
                        }
                    });
                    System.currentTimeMillis();


                }


            }
        }.execute(mCurrentPhotoPath);

    }


    /**
     * @param context
     * @param key
     * @param mCurrentPhotoPath
     * @param callback
     * @param showLoading
     * @param maps
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void upload(Context context, final Object key, final String mCurrentPhotoPath, final FileUploadCallBack callback, final boolean showLoading, final Map<String, Object> maps) {

        // Same background compression as uploadPro. The send goes through ClientAPI.uploadFile
        // with maps as the extra fields, and no progress is reported.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                if (params[0] == null) return "";
                File file = new File(params[0]);
                if (!file.exists() || file.length() <= 0) return "";
                long stime = System.currentTimeMillis();
                DateUtil.getNowTime();
                Bitmap bm = BitmapUtil
                        .getSmallBitmap(params[0], 480, 800);
                if (bm == null) return "";
                File filestmp = new File(file.getParentFile(), "small_" + file.getName());
                String s = compressImage(bm, filestmp);
                if (TextUtils.isEmpty(s)) {
                    long etime = System.currentTimeMillis();
                    Log.i("file", "压缩 :" + file.length() / 1024 + "K----到" + filestmp.length() / 1024 + ";时间：" + ((etime - stime) / 1000.0));
                    return filestmp.getPath();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(key, "文件不存在");
                    return;
                }

                if (COMERROR.equals(result)) {
                    callback.onFailure(key, "手机内存不足");
                    return;
                }
                final File smallFile = new File(result);
                if (smallFile.exists()) {
                    System.currentTimeMillis();

                    // maps may carry the thumbnail settings added by upload2 or upload3.
                    ClientAPI.uploadFile(context, smallFile, maps, new ClientAPIAbstract.MyHttpRequestCallback() {
                        @Override
                        public void onStart() {
                            if (showLoading) {
                                if (popDialog == null) {
                                    popDialog = new PopDialog(context);
                                }
                                popDialog.show(context, 1);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (showLoading) {
                                // Depends on the dialog that onStart created when showLoading is
                                // true.
                                popDialog.hide();
                            }
                            UploadResponse res = new UploadResponse(response);
                            if (res.getFlag()) {
                                SysFile sysFile = res.getObj();
                                callback.onSuccess(key, sysFile);
                            } else {
                                callback.onFailure(key, response);
                            }
                            // The temporary copy is deleted after the reply is handled, whatever
                            // the flag says.
                            if (smallFile.exists()) {
                                smallFile.delete();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String response) {
                            if (showLoading) {
                                popDialog.hide();
                            }
                            callback.onFailure(key, response);
                            if (smallFile.exists()) {
                                smallFile.delete();
                            }
                        }
                    });

                }


            }
        }.execute(mCurrentPhotoPath);

    }


    public static interface FileUploadCallBack {
        public void onSuccess(Object key, SysFile sysfile);

        public void onFailure(Object key, String msg);
    }

    /**
     * Loading dialog shared by all uploads started with showLoading true. The first such upload
     * creates it, and later ones reuse it.
     */
    private static PopDialog popDialog;

    //多文件上传,进度
    public static void uploadFilePro(Context context,
                                     final Map<Integer, String> map,
                                     final Map<String, Object> maps,
                                     final FileUploadCallBack callback) {
        // Returns without uploading or calling back on platforms below API level 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.CUPCAKE) {
            return;
        }
        // The progress dialog is shown on the calling thread before compression starts. It is
        // dismissed only in the HTTP handler's onFinish.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        new AsyncTask<Map<Integer, String>, Integer, Map<Integer, String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Map<Integer, String> doInBackground(Map<Integer, String>... params) {
                Map<Integer, String> retMap = new HashMap<>();
                if (params[0] == null) {
                    return retMap;
                }
                // Each entry maps an index to a source path. Entries whose file is missing, empty,
                // undecodable or fails to compress are left out of the result, so the returned map
                // can be smaller than the input.
                for (Integer i : params[0].keySet()) {

                    File file = new File(params[0].get(i));
                    if (!file.exists() || file.length() <= 0) continue;
                    long stime = System.currentTimeMillis();
                    DateUtil.getNowTime();
                    Bitmap bm = BitmapUtil
                            .getSmallBitmap(params[0].get(i), 480, 800);
                    if (bm == null) {
                        continue;
                    }
                    File filestmp = new File(file.getParentFile(), "small_" + file.getName());
                    String s = compressImage(bm, filestmp);
                    if (TextUtils.isEmpty(s)) {
                        long etime = System.currentTimeMillis();
                        Log.i("file", "压缩 :" + file.length() / 1024 + "K----到" + filestmp.length() / 1024 + ";时间：" + ((etime - stime) / 1000.0));
                        retMap.put(i, filestmp.getPath());
                    }
                }

                return retMap;
            }

            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            protected void onPostExecute(Map<Integer, String> result) {
                super.onPostExecute(result);
                new StringBuilder();
                if (result == null) {
                    return;
                }

                // Only compressed copies still present on disk are uploaded.
                Map<Integer, File> fileMap = new HashMap<>();
                for (Integer i : result.keySet()) {
                    final File smallFile = new File(result.get(i));
                    if (smallFile.exists()) {
                        System.currentTimeMillis();
                        fileMap.put(i, smallFile);
                    }
                }

                // Each call creates its own client, with one-minute connect and response timeouts
                // and up to 3 retries.
                AsyncHttpClient mClient = new AsyncHttpClient();
                mClient.setTimeout(1000 * 60);
                mClient.setConnectTimeout(1000 * 60);
                mClient.setMaxRetriesAndTimeout(3, 1000 * 60);
                mClient.setResponseTimeout(1000 * 60);

                RequestParams params = new RequestParams();
                if (maps != null) {
                    for (Map.Entry<String, Object> me : maps.entrySet()) {
                        String key = me.getKey();
                        Object value = me.getValue();
                        if (value instanceof File) {
                            try {
                                params.put(key, (File) value);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            params.put(key, value);
                        }
                    }
                }

                if (fileMap != null) {
                    // All images go in one request as an array under filedata. The order follows
                    // the HashMap's value order rather than the index keys, so the request does
                    // not carry the index-to-file pairing.
                    File[] files = fileMap.values().toArray(new File[0]);
                    try {
                        params.put("filedata", files);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                mClient.post("https://www.files.example/remoting/file/upload4mobile", params, new TextHttpResponseHandler() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Progress goes through publishProgress so that onProgressUpdate sets the
                        // dialog bar, e.g. 300 of 1200 bytes shows 25.
                        int per = (int) ((float) bytesWritten / totalSize * 100.0F);
                        publishProgress(per);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both success and failure, so the dialog is dismissed
                        // either way.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String msg, Throwable throwable) {
                        if (callback != null) {
                            // The whole index-to-path map is passed as the key.
                            callback.onFailure(map, msg);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        UploadResponse res = new UploadResponse(response);
                        if (res.getFlag()) {
                            res.getObj();
                        }
                    }
                });
            }


            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                progressDialog.setProgress(values[0]);
            }
        }.execute(map);

    }


    public static final String MP3 = "mp3";

    //音频上传
    public static void uploadMP3(Context context, final Object key, final String mCurrentPhotoPath, final FileUploadCallBack callback) {

        // Audio is sent as is, with no compression and no temporary copy. A missing or empty file
        // fails at once on the calling thread, before any request.
        File file = new File(mCurrentPhotoPath);
        if (!file.exists() || file.length() <= 0) {
            callback.onFailure(key, "文件不存在");
            return;
        }

        // Uses the ClientAPI.uploadFile overload without extra fields, and handles the reply the
        // same way the image uploads do.
        ClientAPI.uploadFile(context, file, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {
                UploadResponse res = new UploadResponse(response);
                if (res.getFlag()) {
                    SysFile sysFile = res.getObj();
                    callback.onSuccess(key, sysFile);
                } else {
                    callback.onFailure(key, response);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                callback.onFailure(key, response);
            }
        });


    }


    /**
     * @param image
     * @param file
     * @return 空串---正常，COMERROR-----内存不足
     */
    public static String compressImage(Bitmap image, File file) {
        try {

            // PNG or JPEG output is chosen from the destination file's name, which carries the
            // source file's extension.
            boolean ispng = FileUtils.isPng(file.getName());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // compressBitmap writes a first encoding into baos and returns the quality it used,
            // which seeds the loop.
            int options = compressBitmap(image, baos, ispng);
            int sizes = 150;
            // Re-encodes while the output is over 150 KB and quality is above 1. no is the
            // whole-number ratio of output size to 150 KB and sets how sharply quality drops. E.g.
            // 900 KB at quality 90 gives no 6, so quality falls by 18 to 72; a following 400 KB
            // result gives no 2, and countNo lowers 72 to 67. PNG encoding is lossless and ignores
            // quality, so for PNG the size stays the same and the loop runs until quality reaches
            // 1.
            while ((options > 1) && (baos.toByteArray().length / 1024 > sizes)) {

                int no = baos.toByteArray().length / 1024 / sizes;
                // The buffer is cleared so the next compress call replaces the previous encoding
                // instead of appending to it. The size test reads the buffer after each pass.
                baos.reset();

                // Larger ratios take bigger steps (5, 3 or 2 times no) as long as quality stays
                // above that step. Otherwise countNo takes a small fixed step.
                if (no > 10) {
                    if (options > no * 5) {
                        options -= (no * 5);
                    } else {
                        options = countNo(options, no);
                    }

                } else if (no > 5) {
                    if (options > no * 3) {
                        options -= (no * 3);
                    } else {
                        options = countNo(options, no);
                    }
                } else if (no > 3) {
                    if (options > no * 2) {
                        options -= (no * 2);
                    } else {
                        options = countNo(options, no);
                    }
                } else {
                    options = countNo(options, no);
                }

                if (ispng) {
                    image.compress(Bitmap.CompressFormat.PNG, options, baos);
                } else {
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }
            }
            new ByteArrayInputStream(
                    baos.toByteArray());

            // Only the final encoding is written, replacing any existing content of file.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();

            return "";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return COMERROR;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return COMERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return COMERROR;
        }
    }

    /**
     * Pixel memory of the bitmap in bytes, not its encoded size. From API 12 this is getByteCount,
     * otherwise bytes per row times height, e.g. a 480 by 800 ARGB_8888 bitmap gives 1,536,000.
     */
    public static long getBitmapsize(Bitmap bitmap) {

        long len = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API 12

            len = bitmap.getByteCount();

        } else { // earlier version

            len = bitmap.getRowBytes() * bitmap.getHeight();

        }
        return len;
    }

    /**
     * Picks a starting quality from the bitmap's in-memory size, giving larger bitmaps lower
     * quality, encodes once into baos and returns that quality. isizes is whole kilobytes, and
     * dividing by 1024 again gives megabytes: 1,536,000 bytes is 1500 KB, about 1.46 MB, which
     * selects 80. Anything up to 100 KB keeps 100.
     */
    public static int compressBitmap(Bitmap image, ByteArrayOutputStream baos, boolean ispng) {
        int options;
        long ori_len = getBitmapsize(image);
        float isizes = ori_len / 1024;
        if ((isizes / 1024) > 3) {//大于3M的图片

            options = 70;//图片压缩70%，返回图片比原图小
        } else if ((isizes / 1024) > 2) {
            options = 75;
        } else if (isizes / 1024 > 1) {
            options = 80;
        } else if (isizes > 500) {
            options = 85;
        } else if (isizes > 300) {
            options = 90;
        } else if (isizes > 200) {
            options = 98;
        } else if (isizes > 150) {
            options = 98;
        } else if (isizes > 100) {
            options = 98;
        } else {
            options = 100;
        }
        if (ispng) {
            image.compress(Bitmap.CompressFormat.PNG, options, baos);
        } else {
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        return options;
    }

    /**
     * Small quality step for when the proportional drop would be too large. It takes 10 off when
     * quality is above 10 and the size ratio is 10 or more, 5 when quality is above 10 otherwise
     * or between 6 and 10, 3 at 4 or 5, 2 at 3, and 1 at 2 or less. E.g. (72, 2) gives 67 and (5,
     * 8) gives 2. A negative result is raised to 1.
     */
    public static int countNo(int options, int no) {
        if (options > 10) {

            if (no >= 10) {
                options -= 10;
            } else {
                options -= 5;
            }

        } else if (options > 5) {

            options -= 5;

        } else if (options > 3) {

            options -= 3;

        } else if (options > 2) {

            options -= 2;

        } else {
            options -= 1;
        }

        if (options < 0) {
            options = 1;
        }
        return options;
    }

}
