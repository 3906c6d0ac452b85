/*
 * Shrinks a local image and uploads it to ClientAPI.PIC_UPLOAD_HOST, then reports the parsed
 * UploadResponse through a callback that carries the caller's tag. Each image entry point runs an
 * AsyncTask. Its background step decodes the image with size bounds and uses compressImage to
 * write a recompressed small_ copy beside the original. Its main-thread step builds the request,
 * sends it, and deletes that copy once the server answers. The background step hands over a path,
 * an empty string when there is nothing to send, or COMERROR when compression failed. uploadMP3
 * skips compression and sends the file as it is.
 */
package com.brimerio.ghy.vhc.engine;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimerio.ghy.vhc.common.http.AsyncHttpUtils;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.BitmapUtil;
import com.brimerio.ghy.vhc.common.util.FileUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.entity.UploadResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * file uploadDialog;some different implementation exist;
 */
public class FileUploadManager {
    /**
     * Same text that compressImage returns on failure and that the upload tasks test for before
     * reporting low memory.
     */
    private static final String COMERROR = "COMERROR";
    public final static String MP3 = "mp3";
    /**
     * Shared by every upload that passes showLoading true; it is built once, with the context of
     * the first such call, and reused, while each show receives the current call's context.
     */
    private static PopDialog popDialog;

    /**
     * Sends no extra form fields and shows no loading dialog; an empty map is passed so the main
     * upload receives a non-null map from this overload.
     */
    public static void upload(Context context, Object tag, String localfilePath, FileUploadCallBack callBack) {
        upload(context, tag, localfilePath, callBack,false,new HashMap<String, Object>());
    }

    /**
     * Like the overload above, but the caller's form fields are passed through unchanged.
     */
    public static void upload(Context context, Object tag, String localfilePath, Map<String, Object> params, FileUploadCallBack callBack) {
        upload(context, tag, localfilePath, callBack,false,params);
    }

    /**
     * Asks the server for a 185 by 111 thumbnail with a watermark; these values travel as ordinary
     * form fields next to the file.
     */
    public static void upload2(Context context, Object tag, String localfilePath, FileUploadCallBack callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("thumb", true);//是否生成缩略图
        params.put("waterMark", true);//生成水印
        params.put("width", 185);//缩略图宽
        params.put("height", 111);//缩略图高
        upload(context, tag, localfilePath, callBack,false,params);
    }
	/** 生成缩略图，不加水印 */
    public static void upload3(Context context, Object tag, String localfilePath, FileUploadCallBack callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("width", 185);//缩略图宽
        params.put("height", 111);//缩略图高
        params.put("thumb", true);//是否生成缩略图
        params.put("waterMark", false);//生成水印
        upload(context, tag, localfilePath, callBack,false,params);
    }

    /**
     * Defaults are put first and pValues last, so any key the caller supplies replaces the
     * default, e.g. waterMark true in pValues yields a watermarked thumbnail; the upload runs
     * through uploadPro, which also reports start and progress.
     */
    public static void upload4(Context context, Object tag, String localfilePath, Map<String, ?> pValues, FileUploadProgressCB callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("width", 185);//缩略图宽
        params.put("height", 111);//缩略图高
        params.put("thumb", true);//是否生成缩略图
        params.put("waterMark", false);//生成水印
        params.putAll(pValues);
        uploadPro(context, tag, localfilePath, callBack, false, params);
    }

    /**
     * Compresses localfilePath off the main thread, then posts it with maps through
     * AsyncHttpUtils, so callback receives onStart, onProgress and a final onSuccess or onFailure;
     * key is handed back in each result callback.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void uploadPro(final Context context, final Object key, String localfilePath,
                                 final FileUploadProgressCB callback, final boolean showLoading, final Map<String, Object> maps)
    {
        new AsyncTask<String, Integer, String>(){

            @Override
            protected String doInBackground(String... params)
            {
                // A null path yields the empty string, which onPostExecute reports as a missing
                // file.
                if (params[0] == null)
                    return "";
                File fileT = new File(params[0]);//原始文件
                if (fileT.exists() && fileT.length() > 0)
                {
                    long l1 = System.currentTimeMillis();
                    DateUtil.getNowTime();
                    // 720 and 1280 are passed to BitmapUtil.getSmallBitmap as size bounds; a null
                    // bitmap also ends as a missing-file report.
                    Bitmap nowB = BitmapUtil.getSmallBitmap(params[0], 720, 1280);
                    if (nowB == null)
                        return "";
                    // The copy is written beside the original as small_ plus its name; if that
                    // file cannot be opened, compressImage returns COMERROR, and an existing file
                    // of that name is overwritten because FileOutputStream truncates it.
                    File file = new File(fileT.getParentFile(), "small_" + fileT.getName());
                    String xx = compressImage(nowB, file);
                    // A non-empty result from compressImage is the COMERROR marker and is passed
                    // on as it is.
                    if(!TextUtils.isEmpty(xx))
                    {
                        return xx;
                    }
                    long l2 = System.currentTimeMillis();
                    // Sizes before and after, in whole kilobytes, feed only the log line below,
                    // e.g. 2,500,000 bytes logs as 2441K.
                    long l3 = (fileT.length() / 1024);//压缩之前壮大小K
                    long l4 = (file.length() / 1024);//压缩之后大小K
                    L.i("压缩 :"+l3+"K----到"+l4+";时间："+((l2-l1)/1000d));

                    return file.getPath();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s)
            {
                // Runs on the main thread; an empty result covers a null path, a missing or empty
                // file and a failed decode.
                if (TextUtils.isEmpty(s))
                {
                    callback.onFailure(key, "文件不存在");
                    return;
                }

                // Compared with the literal that compressImage returns when encoding or writing
                // the copy fails, including on OutOfMemoryError.
                if("COMERROR".equals(s))
                {
                    callback.onFailure(key, "手机内存不足");
                    return ;
                }

                final File file = new File(s);
                if (file.exists())
                {
                    RequestParams params = new RequestParams();
                    if (maps != null)
                    {
                        Set<Map.Entry<String, Object>> entries = maps.entrySet();
                        for (Map.Entry<String, Object> objectEntry : entries)
                        {
                            String key = objectEntry.getKey();
                            Object value = objectEntry.getValue();
                            // A File value is added as a file part; one that cannot be opened is
                            // skipped after its stack trace is printed, and the request still goes
                            // out without it.
                            if (value instanceof File)
                            {
                                try
                                {
                                    params.put(key, (File) value);
                                }
                                catch (FileNotFoundException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else params.put(key, value);
                        }
                    }
                    try
                    {
                        // The compressed copy goes under the field name filedata; its existence
                        // was just checked.
                        params.put("filedata", file);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    // Handler callbacks can arrive after this method has returned, which is why
                    // file, key, callback and the showLoading flag are captured as finals.
                    AsyncHttpUtils.post(context, ClientAPI.PIC_UPLOAD_HOST, params, new TextHttpResponseHandler()
                    {
                        @Override
                        public void onStart()
                        {
                            super.onStart();
                            if (showLoading)
                            {
                                if (popDialog == null)
                                    popDialog = new PopDialog(context);
                                popDialog.show(context, 1);
                            }
                            // callback.onStart fires whether or not a dialog was shown.
                            callback.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString)
                        {
                            if (showLoading)
                                popDialog.hide();
                            UploadResponse response = new UploadResponse(responseString);
                            if(!TextUtils.isEmpty(response.getPicQua())){
                                // When the response carries a non-empty picQua, key is cast to
                                // Integer and shown one-based, so key 0 appears as 回单1; key must
                                // then be an Integer, or the cast throws ClassCastException.
                                Toast.makeText(context, "回单"+((Integer)key+1)+response.getPicQua(), Toast.LENGTH_LONG).show();
                            }
                            // getFlag decides the outcome: true hands the parsed SysFile to
                            // onSuccess, and false hands the raw response text to onFailure.
                            if (response.getFlag())
                            {
                                SysFile obj = response.getObj();
                                callback.onSuccess(key, obj);
                            }
                            else callback.onFailure(key, responseString);
                            // 删除压缩后文件
                            if (file.exists())
                                file.delete();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            if (showLoading)
                                popDialog.hide();
                            callback.onFailure(key, responseString);
                            // 删除压缩后文件
                            if (file.exists())
                                file.delete();
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize)
                        {
                            super.onProgress(bytesWritten, totalSize);
                            // Percentage is truncated to an int, e.g. 52,000 of 100,000 bytes
                            // gives 52; only multiples of 3 reach callback.onProgress, so 51 is
                            // forwarded and 52 is dropped, which thins out the calls.
                            int pro = (int) (((float) bytesWritten / (float) totalSize) * 100);
                            if (pro % 3 != 0)
                                return;

                            callback.onProgress(pro);
                        }
                    });
                    long l2 = System.currentTimeMillis();
                }
            }
        }.execute(localfilePath);
    }

    /** 使用vhc项目http实现 */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void upload(final Context context, final Object tag, String localfilePath, final FileUploadCallBack callBack,
                               final boolean showLoading, final Map<String, Object> maps)
    {
        // Same background compression as uploadPro, but the send goes through
        // ClientAPI.uploadFile, and only onSuccess or onFailure reach callBack, with tag handed
        // back.
        new AsyncTask<String, Integer, String>(){

            @Override
            protected String doInBackground(String... params)
            {
                if (params[0] == null)
                    return "";
                File fileT = new File(params[0]);//原始文件
                if (fileT.exists() && fileT.length() > 0)
                {
                    long l1 = System.currentTimeMillis();
                    DateUtil.getNowTime();
                    Bitmap nowB = BitmapUtil.getSmallBitmap(params[0], 720, 1280);
                    if (nowB == null)
                        return "";
                    File file = new File(fileT.getParentFile(), "small_" + fileT.getName());
                    String xx = compressImage(nowB, file);
                    if(!TextUtils.isEmpty(xx))
                    {
                        return xx;
                    }
                    long l2 = System.currentTimeMillis();
                    long l3 = (fileT.length() / 1024);//压缩之前壮大小K
                    long l4 = (file.length() / 1024);//压缩之后大小K
                    L.i("压缩 :"+l3+"K----到"+l4+";时间："+((l2-l1)/1000d));

                    return file.getPath();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s)
            {
                if (TextUtils.isEmpty(s))
                {
                    callBack.onFailure(tag, "文件不存在");
                    return;
                }
                if("COMERROR".equals(s)){
                    callBack.onFailure(tag, "手机内存不足");
                    return ;
                }
                final File file = new File(s);
                if (file.exists())
                {
                    long l1 = System.currentTimeMillis();
                    // maps goes to ClientAPI.uploadFile unchanged, together with the compressed
                    // copy.
                    ClientAPI.uploadFile(context, file, maps
                            , new ClientAPIAbstract.MyHttpRequestCallback()
                            {
                                @Override
                                public void onStart()
                                {
                                    if (showLoading)
                                    {
                                        if (popDialog == null)
                                            popDialog = new PopDialog(context);
                                        popDialog.show(context, 1);
                                    }
                                }

                                @Override
                                public void onFinish()
                                {
                                }

                                @Override
                                public void onSuccess(String arg0)
                                {
                                    // The dialog is hidden before callBack runs, and in both
                                    // outcomes the compressed copy is deleted afterwards, leaving
                                    // the original image untouched.
                                    if (showLoading)
                                        popDialog.hide();
                                    UploadResponse response = new UploadResponse(arg0);
                                    if (response.getFlag())
                                    {
                                        SysFile obj = response.getObj();
                                        callBack.onSuccess(tag, obj);
                                    }
                                    else callBack.onFailure(tag, arg0);
                                    // 删除压缩后文件
                                    if (file.exists())
                                        file.delete();
                                }

                                @Override
                                public void onFailure(int arg, String arg0)
                                {
                                    // Error text from ClientAPI is forwarded as it is; the numeric
                                    // code arg is not passed on.
                                    if (showLoading)
                                        popDialog.hide();
                                    callBack.onFailure(tag, arg0);
                                    if (file.exists())
                                        file.delete();
                                }
                            });
                }
            }
        }.execute(localfilePath);
    }

    /** 多文件一次性上传 */
    public static void uploadFilePro (Context context, Map<Integer,String> filePaths, final Map<String, Object> maps, final FileUploadCallBack callBack){
        // On SDK levels below CUPCAKE nothing happens and no callback fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // The horizontal dialog runs from 0 to 100 and is shown before any work starts; it is
            // dismissed only in the HTTP handler's onFinish.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            new AsyncTask<Map<Integer,String>, Integer, Map<Integer,String>>(){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Map<Integer, String> doInBackground(Map<Integer, String>... params) {
                    // Maps each caller key to its compressed copy; a key whose file is missing,
                    // empty, undecodable or fails to compress is left out, so fewer files than
                    // requested may be sent.
                    Map<Integer, String> map = new HashMap<>();
                    if(params[0] == null){
                        return map;
                    }

                    for(Iterator<Integer> it = params[0].keySet().iterator(); it.hasNext(); ){
                        Integer key = it.next();
                        File fileT = new File(params[0].get(key));
                        if(fileT.exists() && fileT.length() > 0) {
                            long l1 = System.currentTimeMillis();
                            DateUtil.getNowTime();
                            Bitmap nowB = BitmapUtil.getSmallBitmap(params[0].get(key), 720, 1280);
                            if (nowB == null) {
                                continue;
                            }
                            File file = new File(fileT.getParentFile(), "small_" + fileT.getName());
                            String xx = compressImage(nowB, file);
                            if (!TextUtils.isEmpty(xx)) {
                                continue;
                            }
                            long l2 = System.currentTimeMillis();
                            long l3 = (fileT.length() / 1024);//压缩之前壮大小K
                            long l4 = (file.length() / 1024);//压缩之后大小K
                            L.i("压缩 :" + l3 + "K----到" + l4 + ";时间：" + ((l2 - l1) / 1000d));
                            // The compressed small_ copy is stored, so the upload below sends the
                            // compressed files.
                            map.put(key, file.getPath());
                        }
                    }
                    return map;
                }

                @TargetApi(Build.VERSION_CODES.CUPCAKE)
                @Override
                protected void onPostExecute(Map<Integer, String> s) {
                    super.onPostExecute(s);
                    // Only copies that still exist are collected; their Integer keys serve just
                    // this map and are not sent.
                    Map<Integer, File> fileMap = new HashMap<>();
                    if(s==null){
                        return;
                    }
                    for(Iterator<Integer> it = s.keySet().iterator(); it.hasNext();){
                        Integer key = it.next();
                        File file = new File(s.get(key));
                        if(file.exists()){
                            long l1 = System.currentTimeMillis();
                            fileMap.put(key, file);
                        }
                    }
                    // A dedicated client is made for this batch with one-minute connect and
                    // response timeouts, up to 3 retries, and 60,000 ms passed as the retry
                    // timeout.
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setTimeout(1 * 60 * 1000);
                    client.setConnectTimeout(1*60*1000);
                    client.setMaxRetriesAndTimeout(3, 1 * 60 * 1000);
                    client.setResponseTimeout(1 * 60 * 1000);
                    RequestParams params = new RequestParams();
                    if(maps != null) {
                        Set<Map.Entry<String, Object>> entries = maps.entrySet();
                        for (Map.Entry<String, Object> objectEntry : entries) {
                            String key = objectEntry.getKey();
                            Object value = objectEntry.getValue();
                            if (value instanceof File) {
                                try {
                                    params.put(key, (File) value);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else params.put(key, value);
                        }
                    }
                    // The array follows fileMap's iteration order, which HashMap does not tie to
                    // key order, and it is also the set that onFinish deletes.
                    final File[] arrays = fileMap.values().toArray(new File[0]);
                    try {
                        // All files go under the single field name filedata.
                        params.put("filedata", arrays);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    client.post(ClientAPI.PIC_UPLOAD_HOST, new TextHttpResponseHandler() {
                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            Integer[] values = new Integer[1];
                            values[0] = (int) ((float) bytesWritten / totalSize * 100);
                            // publishProgress is the enclosing AsyncTask's method; it routes the
                            // percentage to onProgressUpdate, which moves the dialog bar, e.g.
                            // 30,000 of 120,000 bytes shows 25.
                            publishProgress(values);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish runs after success or failure, so the dialog closes and
                            // every compressed copy is removed however the request ends.
                            dialog.dismiss();
                            // 删除压缩后文件
                            for (File f : arrays) {
                                if (f.exists())
                                    f.delete();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UploadResponse response = new UploadResponse(responseString);
                            if (response.getFlag()) {
                                SysFile obj = response.getObj();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A batch has no single tag, so null is passed.
                            callBack.onFailure(null, responseString);
                        }
                    });
                }

                @TargetApi(Build.VERSION_CODES.CUPCAKE)
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    // Runs on the main thread, where the dialog may be updated.
                    dialog.setProgress(values[0]);
                }
            }.execute(filePaths);
        }
    }

    /** 以mp3形式上传 */
    public static void uploadMP3(Context context, final Object tag, String localfilePath, final FileUploadCallBack callBack)
    {
        // Unlike the image paths, the file is checked and any failure is reported synchronously on
        // the calling thread, and the file is sent without compression or extra fields.
        File file = new File(localfilePath);
        if (!file.exists() || file.length() <= 0)
        {
            callBack.onFailure(tag, "文件不存在");
            return;
        }
        ClientAPI.uploadFile(context, file, new ClientAPIAbstract.MyHttpRequestCallback()
        {
            @Override
            public void onSuccess(String s)
            {
                UploadResponse response = new UploadResponse(s);
                // Outcome follows getFlag, as in the image uploads; nothing is deleted because no
                // copy was made.
                if (response.getFlag())
                {
                    SysFile obj = response.getObj();
                    callBack.onSuccess(tag, obj);
                }
                else callBack.onFailure(tag, s);
            }

            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onFailure(int i, String s)
            {
                callBack.onFailure(tag, s);
            }
        });
    }

	/**
     * 将图片压缩到500K以内后写入文件；成功返回空串，失败返回COMERROR
     */
    public static String compressImage(Bitmap image, File file)
    {
        try
        {
            FileUtils.isPng(file.getName());
            // Limit in kilobytes; sizes below use integer kilobytes, so 512,999 bytes counts as
            // 500K and still passes.
            int topSize = 500;//单位k
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality1 = 100;
            // The first attempt is PNG, for which Android ignores quality; if this already fits,
            // the copy is written as PNG whatever its name.
            image.compress(Bitmap.CompressFormat.PNG, quality1, baos);
            while (baos.toByteArray().length / 1024 > topSize)
            {
                // step1 is how many times over the limit the current output is, rounded down, e.g.
                // 3,200K gives 6 and 1,200K gives 2.
                int step1 = baos.toByteArray().length / 1024 / topSize; // 每次压缩为原来的几分之一
                baos.reset();
                // Bigger overshoots cut quality faster: from 100, step1 6 takes the step1 > 5
                // branch and lowers quality by 18 to 82; a later step1 of 2 falls through to
                // countNo(82, 2), which gives 77.
                if (step1 > 10) //压缩超过10倍
                {
                    if (quality1 > step1 * 5)
                        quality1 -= step1 * 5;
                    else
                        quality1 = countNo(quality1, step1);
                }
                else if (step1 > 5)
                {
                    if (quality1 > step1 * 3)
                        quality1 -= step1 * 3;
                    else
                        quality1 = countNo(quality1, step1);
                }
                else if (step1 > 3)
                {
                    if (quality1 > step1 * 2)
                        quality1 -= step1 * 2;
                    else
                        quality1 = countNo(quality1, step1);
                }
                else quality1 = countNo(quality1, step1);
                // Each retry encodes JPEG into the freshly reset buffer, so once the loop has run,
                // the copy holds JPEG bytes.
                image.compress(Bitmap.CompressFormat.JPEG, quality1, baos);
            }
            // The buffer is written only after it fits under topSize; opening the file truncates
            // any earlier content.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError from encoding a large bitmap is caught here, so it becomes the
			// failure marker instead of propagating.
			e.printStackTrace();
            return "COMERROR";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
            return "COMERROR";
		} catch (IOException e) {
			e.printStackTrace();
            return "COMERROR";
		}
        return "";
    }
	/**获取bitmap的大小*/
	public static long getBitmapsize(Bitmap bitmap) {  
        // getByteCount exists from API 12; older devices multiply bytes per row by height, e.g. a
        // 720 by 1280 ARGB_8888 bitmap is 2880 bytes per row and 3,686,400 bytes in total.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {  //API 12
            return bitmap.getByteCount();
        } 
        return bitmap.getRowBytes() * bitmap.getHeight();                
    }
	/**
	 * 	pngFlag : false:非png图片可用此方法压缩
	 * 根据图片大小选择质量并压缩到baos
	 * @return 质量，0-100
	 */
	public static int compressBitmap(Bitmap bitmap, ByteArrayOutputStream baos, boolean pngFlag) {
		// Quality comes from the bitmap's memory size, not its file size: 3,686,400 bytes gives
		// 3600K, about 3.5M, so quality 70; anything over 100K up to 300K gets 98, and 100K or
		// less gets 100.
		long size = getBitmapsize(bitmap)/1024;
		float sizeM = size/1024f;
		int regress = 98;
		if(sizeM>3){
			regress = 70;
		}else if(sizeM>2){
			regress = 75;
		}else if(sizeM>1){
			regress = 80;
		}else if(size>500){
			regress = 85;
		}else if(size>300){
			regress = 90;
		}else if(size>200){
			regress = 98;
		}else if(size>150){
			regress = 98;
		}else if(size>100){
			regress = 98;
		}else{
			regress = 100;
		}
		// pngFlag picks PNG, whose encoder ignores the chosen quality, but the value is still
		// returned.
		if(pngFlag){
			bitmap.compress(Bitmap.CompressFormat.PNG, regress, baos);
		}else{
			bitmap.compress(Bitmap.CompressFormat.JPEG, regress, baos);
		}
		return regress;
	}

    /**
     * tag is whatever the caller passed to the upload method, handed back unchanged, except that
     * uploadFilePro reports failures with null.
     */
    public interface FileUploadCallBack
    {
        void onSuccess(Object tag, SysFile file);
        void onFailure(Object tag, String errMsg);

    }

    /**
     * Used by uploadPro, which calls onStart when the request begins and onProgress with
     * percentages that are multiples of 3.
     */
    public interface FileUploadProgressCB
    {
        void onSuccess(Object tag, SysFile file);

        void onFailure(Object tag, String errMsg);

        void onStart();

        void onProgress(int pro);

    }

	/**
	 * Lowers a JPEG quality by a step that shrinks as quality falls: above 10 it drops 10 when
	 * step is at least 10 and 5 otherwise, 6 to 10 drops 5, 4 and 5 drop 3, 3 drops 2, and lower
	 * values drop 1; e.g. countNo(8, 2) is 3 and countNo(1, 2) is 0.
	 */
	public static int countNo(int no, int step) {
		int rNo = no;
		if (no > 10) {
			if (step >= 10)
				rNo = no - 10;
			else
				rNo = no - 5;
		}
		else if(no >5)
		{
			rNo = no - 5;
        }
		else if (no > 3)
			rNo = no - 3;
		else if (no > 2)
			rNo = no - 2;
		else rNo = no - 1;
		// Only a start of 0 or below goes negative, and the result then becomes 1, e.g. countNo(0,
		// 2) returns 1.
		if (rNo < 0)
			return 1;
		return rNo;
	}

}
