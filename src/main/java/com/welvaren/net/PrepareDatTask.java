/*
 * Runs in the background to place each plugin archive listed by the config under the app's files
 * directory, and reports each entry to a PrePareLoadListener. For each entry, doInBackground first
 * checks the entry's signature. It then reuses a cached zip whose MD5 matches the entry's sign,
 * unzipping it if the jar is missing, and otherwise calls downLoadDatFromWeb. A download writes
 * into a "_temp" file that survives failed attempts, so a later attempt resumes with a range
 * request, and the file is renamed to its final name only after its MD5 matches.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 异步下载插件
 *
 * 描述：加载本地缓存插件 ，并验证签名，如果签名不一致，则重新下载
 */

public class PrepareDatTask extends AsyncTask<String, Integer, Void> {
    private Context mContext;
    private PrePareLoadListener mListener;
    /**
     * SharedPreferences file that holds, for each zip name, the sign that its temp file was last
     * downloaded for.
     */
    private String PLUGIN_INFO = "plugin_down_file";

    //文件下载失败后，重复下载文件次数
    private final int RETRY_TIME = 3;

    //每次文件下载失败之后的等待时间
    private final int RETRY_DELAY = 1000;

    /**
     * The listener is called from doInBackground, so its callbacks run on the AsyncTask worker
     * thread, not the thread that built the task.
     */
    public PrepareDatTask(Context con, PrePareLoadListener listener) {
        mContext = con;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {

        // Only params[0] is read and passed to Helper.parseWebJSONS, so executing the task with no
        // argument throws here.
        DebugUtil.dev("config", params[0]);

        List<DatEntry> datsJson = Helper.parseWebJSONS(mContext, params[0]);

        for (int i = 0; i < datsJson.size(); i++) {
            DatEntry datEntery = datsJson.get(i);
            // An entry that fails the signature check is skipped with no listener call, so the
            // caller hears nothing about it.
            if (!SignUtil.check(datEntery.getDatSign(), datEntery.getSignature())) {
                DebugUtil.debug("SDK", "s fail! ");
                TimeLog.toc(Welvaren.TAG_LOGIN, "dl check " + datEntery.getName() + " failed");
                continue;
            } else {
                DebugUtil.debug("SDK", "s OK! ");
                TimeLog.toc(Welvaren.TAG_LOGIN, "dl check " + datEntery.getName() + " ok");
            }

            String datUrl = datEntery.getDatDownLoadUrl();
            String mSuccessDownDatName = datEntery.getDatZipFileName();

            // The cached zip is reused only if its MD5 matches getDatSign (case ignored) and the
            // directory path for that zip name exists; every other case falls through to the
            // download below.
            File localZip = Helper.getFile(mContext, datEntery.getDatZipFileName());
            if (localZip.exists()) {

                // Concatenating with "" turns a null checksum into the text "null", so
                // equalsIgnoreCase never receives null.
                String md5 = "" + Helper.md5sum(localZip.getPath());
                if (md5.equalsIgnoreCase(datEntery.getDatSign())
                        && new File(Helper.getDirFilePath(mContext, mSuccessDownDatName)).exists()) {

                    TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " has exist");
                    // The plugin counts as unpacked when files/<name>/<name>.jar exists; for
                    // example, name "pay" needs files/pay/pay.jar.
                    if (new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntery.getName() + "/"
                            + datEntery.getName() + ".jar").exists()) {
                        mListener.loadSuccess(datEntery);
                        continue;
                    } else {
                        TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " no unzip");
                        // The old folder is removed before unzipping, so files from an earlier
                        // version do not mix with the new ones.
                        Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntery.getName()));
                        if (Helper.unzip(Helper.getFile(mContext, datEntery.getDatZipFileName()),
                                mContext.getFilesDir().getAbsolutePath())) {
                            TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " unzip ok");
                            mListener.loadSuccess(datEntery);
                            continue;
                        } else {
                            // 解压失败，删除本地文件后重新下载
                            Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getDatZipFileName())));
                            // This branch has no continue, so after loadFailure control falls
                            // through to the download step, and the same entry gets one more
                            // listener call from that path.
                            Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getName())));
                            TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " unzip err");
                            mListener.loadFailure();
                        }
                    }
                }
            }

            boolean downFlag;

            long start = System.currentTimeMillis();
            // The appended space keeps charAt(0) valid for an empty name, giving ' '; the char
            // only tags the two log lines.
            char c = (datEntery.getName() + " ").charAt(0);
            Log.d("sdk", "start " + c);

            // True only when a zip with a matching MD5 has been renamed into its final place
            // within at most RETRY_TIME attempts.
            downFlag = downLoadDatFromWeb(datUrl,
                    mSuccessDownDatName,
                    datEntery.getDatSign());

            if (downFlag) {
                // Same order as the cache path: clear files/<name>, then unzip into the files
                // directory; if the unzip fails, both the zip and the name directory are deleted
                // so the next run downloads again.
                Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntery.getName()));
                if (Helper.unzip(Helper.getFile(mContext, datEntery.getDatZipFileName())
                        , mContext.getFilesDir().getAbsolutePath())) {
                    TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " dl unzip ok");
                    mListener.loadSuccess(datEntery);
                } else {
                    Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getDatZipFileName())));
                    Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getName())));
                    TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " dl unzip failed, del");
                    Log.d("sdk", "dl fail unzip " + datEntery.getDatZipFileName() + ", " + (System.currentTimeMillis() - start));
                    mListener.loadFailure();
                }
            } else {
                TimeLog.toc(Welvaren.TAG_LOGIN, datEntery.getName() + " dl failed");
                Log.d("sdk", "dl fail " + c + ", " + (System.currentTimeMillis() - start));
                mListener.loadFailure();
            }
        }

        return null;
    }

    /**
     * Progress values arrive here but are only passed to the superclass, so nothing displays them.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructed the task; each one shows msg.obj as a short toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Only an exception leads to a retry; a finished transfer, good or bad, breaks out at once.
     * For example, two IOExceptions followed by a success: time becomes 1 and then 2, with a 1 s
     * sleep after each, and attempt three succeeds and breaks out before time is raised again.
     */
    private boolean downLoadDatFromWeb(String datUrl, String mSuccessDownDatName, String datSign) {

        if (DebugUtil.debugToast) {
            Message msg = new Message();
            msg.obj = new StringBuilder().append("文件：").append(mSuccessDownDatName).append(" 开始下载").toString();
            mHandler.sendMessage(msg);
        }

        // Drops the last four characters, so "core.zip" gives "core"; a name shorter than four
        // characters throws here, outside the try.
        DebugUtil.dev("down", "start " + mSuccessDownDatName.substring(0, mSuccessDownDatName.length() - 4));
        long start = System.currentTimeMillis();

        boolean flag = false;
        int time = 0;
        String TEMPORARY_DOWN_DEX_NAME = mSuccessDownDatName + "_temp";
        do {
            RandomAccessFile outputStream = null;
            InputStream is = null;
            try {
                // Ties the temp file to a sign: if the stored sign differs from datSign, the
                // partial file is deleted before the new sign is stored, so a resumed download
                // never joins bytes from two versions.
                String prefSignKey = mSuccessDownDatName + "_sign";
                SharedPreferences sp = mContext.getSharedPreferences(PLUGIN_INFO, Context.MODE_PRIVATE);
                String sign = sp.getString(prefSignKey, "");
                // 签名变化时，之前未下载完的临时文件作废
                if (!datSign.equals(sign)) {
                    mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
                }
                sp.edit().putString(prefSignKey, datSign).commit();

                URL url = new URL(datUrl);
                File temporaryDownDexFile = Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME);
                // A separate connection is opened only to read the content length, which is -1
                // when the server sends none.
                HttpURLConnection sizeConnection = (HttpURLConnection) url.openConnection();
                int length = sizeConnection.getContentLength();
                sizeConnection.disconnect();

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                outputStream = new RandomAccessFile(temporaryDownDexFile, "rw");
                // The bytes already in the temp file give the resume offset; for example, 4096
                // saved of 10000 gives startPosition 4096.
                long startPosition = outputStream.length();
                // A temp file exactly as long as the remote file is checked by MD5 and renamed
                // without any transfer; on a mismatch it is deleted and reopened empty, so the
                // download starts at 0.
                if (startPosition == length) {//数据已经下载
                    TimeLog.toc(Welvaren.TAG_LOGIN, "dl existed");
                    String md5 = Helper.md5sum(Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME).getAbsolutePath());
                    if (datSign.equals(md5)) {
                        File file = Helper.getNewFilePath(mContext, mSuccessDownDatName);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (temporaryDownDexFile.renameTo(file)) {
                            flag = true;
                            TimeLog.toc(Welvaren.TAG_LOGIN, "dl existed ok");
                            break;
                        }
                    } else {
                        // 删除无用文件，从头重新下载
                        mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
                        outputStream.close();
                        outputStream = new RandomAccessFile(temporaryDownDexFile, "rw");
                        startPosition = 0;
                    }
                }

                // 从已下载的位置继续下载
                outputStream.seek(startPosition);
                con.setConnectTimeout(5000);
                con.setRequestProperty("Referer", url.toString());
                // With the example above, the header reads "bytes=4096-10000", and the bytes
                // received are written from the seek position.
                con.setRequestProperty("RANGE", "bytes=" + startPosition + "-" + length);
                is = con.getInputStream();
                int len = -1;
                byte[] buf = new byte[8192];
                int sum = 0;
                TimeLog.toc(Welvaren.TAG_LOGIN, "dl start");
                while ((len = is.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                    sum += len;
                    // Percentage of the full length, counted from the bytes read in this attempt;
                    // for example, 8192 of 20000 gives 819200 / 20000 = 40, and the long literal
                    // keeps the product from overflowing int.
                    int process = (int) (sum * 100L / length);
                    this.publishProgress(process);
                }

                String md5 = Helper.md5sum(Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME).getAbsolutePath());
                // An exact, case-sensitive match against datSign; only on a match does the temp
                // file replace any old final file.
                if (datSign.equals(md5)) {
                    File file = Helper.getNewFilePath(mContext, mSuccessDownDatName);
                    if (file.exists()) {//若目标文件存在，则删除目标文件
                        file.delete();
                    }
                    if (temporaryDownDexFile.renameTo(file)) {//将临时文件重新命名，替换旧的dex文件
                        if (DebugUtil.debugToast) {
                            Message msg = new Message();
                            msg.obj = String.format("文件：%s 下载完成\n耗时 %.2fs",
                                    mSuccessDownDatName, ((float) (System.currentTimeMillis() - start)) / 1000);
                            mHandler.sendMessage(msg);
                        }

                        TimeLog.toc(Welvaren.TAG_LOGIN, "dl end");
                        flag = true;
                        Log.d("dl", "end " + mSuccessDownDatName.substring(0, mSuccessDownDatName.length() - 4)
                                + ", " + (System.currentTimeMillis() - start) + ", " + md5.substring(md5.length() - 4));
                    }
                } else {
                    // A bad checksum deletes the temp file so the next call starts from zero, and
                    // the break below means no retry follows.
                    TimeLog.toc(Welvaren.TAG_LOGIN, "dl end, check err");
                    // 删除无用文件
                    mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
                }

                // Reached after every finished transfer, so the loop ends here; only the catch
                // blocks lead on to the retry step.
                break;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                SLog.e(e);
                TimeLog.toc(Welvaren.TAG_LOGIN, "dl Exception " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                SLog.e(e);
                TimeLog.toc(Welvaren.TAG_LOGIN, "dl Exception " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(e);
                TimeLog.toc(Welvaren.TAG_LOGIN, "dl Exception " + e.getMessage());
            } finally {
                // Both streams are closed on every path, and errors while closing are ignored.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
            time++;
            // No sleep follows the last attempt; an interrupt during the sleep restores the
            // interrupt flag and stops the retries.
            if (time < RETRY_TIME) {
                try {
                    Thread.sleep(RETRY_DELAY);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (time < RETRY_TIME);

        return flag;
    }

    /**
     * loadFailure carries no entry, so the receiver cannot tell which plugin failed, and one entry
     * can produce more than one call.
     */
    public interface PrePareLoadListener {
        //加载成功
        public abstract void loadSuccess(DatEntry entry);

        //加载失败
        public abstract void loadFailure();
    }

}
