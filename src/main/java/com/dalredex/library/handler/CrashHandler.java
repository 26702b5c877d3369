/*
 * Installs itself as the process-wide default uncaught-exception handler while keeping the handler
 * that was set before, and gives access to a crash log file. One eagerly built instance is shared;
 * init() must run before crashes are caught and before readLogFile() or clear(), because it
 * completes the log directory both of them use. On a crash it hands the error to the previous
 * handler, or ends the process when there was none.
 */
package com.dalredex.library.handler;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalredex.library.app.XApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * <p>
 * 用来捕获程序的抓取的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * CrashHandler实例
     */
    private static CrashHandler sInstance = new CrashHandler();
    /**
     * 日志保存路径
     */
    private String path = XApp.getInstance().getExternalFilesDir("").getPath();
    /**
     * Together with the suffix this names the log file crash.trace inside path.
     */
    private static final String FILE_NAME = "crash";
    //保存日志文件的后缀
    private static final String FILE_NAME_SUFFIX = ".trace";
    /**
     * 系统默认的异常处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * 私有构造函数
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     *
     * @return
     */
    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // 获取系统默认的异常处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将该CrashHandler实例设置为默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Each call appends the package name and log folder again, so init is meant to run once;
        // afterwards path reads like externalFilesDir/package/log/.
        path = path + "/" + XApp.getInstance().getPackageName() + "/log/";
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        dumpExceptionToSDCard(ex);
        // 打印出当前调用栈信息
        ex.printStackTrace();
        // Returning after delegating keeps this process from being killed here and leaves ending
        // it to the earlier handler.
        if (null != mDefaultCrashHandler) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
            return;
        }
        // 如果自己处理了异常，则不会弹出错误对话框，则需要手动退出app
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void dumpExceptionToSDCard(Throwable ex) {
    }

    /**
     * 收集程序崩溃的设备信息
     *
     * @param pw
     * @throws PackageManager.NameNotFoundException
     */
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = XApp.getInstance().getPackageManager();
        PackageInfo pi = pm.getPackageInfo(XApp.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
        // App版本
        pw.print("App Version: ");
        // Version name and code are joined by an underscore, so name 2.1 and code 21 print App
        // Version: 2.1_21.
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        // Android版本号
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        // 手机制造商
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        // 手机型号
        pw.print("Model: ");
        pw.println(Build.MODEL);

        // CPU架构
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }

    //获取应用的日志信息
    public String readLogFile() {
        String date = "";
        InputStream in = null;
        try {
            File myFile = new File(path + FILE_NAME
                    + FILE_NAME_SUFFIX);
            // A missing file gives an empty string rather than null.
            if (!myFile.exists())
                return date;

            in = new FileInputStream(myFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, gets a trailing newline, so a file holding
                // lines a and b returns a, newline, b, newline.
                date = date + line + "\n";
            }
            in.close();
        } catch (Exception e) {
            // On a read error the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public void clear() {
        File crashLogFile = new File(path + FILE_NAME
                + FILE_NAME_SUFFIX);
        if (crashLogFile.exists()) {
            crashLogFile.delete();
        }
    }
}
