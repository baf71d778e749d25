/*
 * Media file helpers: building timestamped capture paths in an app folder on external storage,
 * filling a FileSaveBean with owner and display name, formatting byte counts and decoding an image
 * file into a Bitmap. The path builders create only the folder, and the file itself is left to
 * whoever writes the capture.
 */
package com.ixmevex.intelligence.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.FileSaveBean;
import com.ixmevex.intelligence.entity.LoginBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils
{
    /**
     * Returns <external storage>/ixmevex/<current millis>.jpg, so two calls in the same
     * millisecond return the same path; mkdir creates only the last folder level.
     */
    public static String createImageFilePath(){
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        String name = File.separator+"ixmevex";
        String fileName = folder+name+File.separator + System.currentTimeMillis() + ".jpg";
        File appDir = new File(folder, "ixmevex");
        if (!appDir.exists())
        {
            appDir.mkdir();
        }
        return fileName;
    }
    /**
     * Same layout as the image path, with an .avi extension.
     */
    public static String createVideoFilePath(){
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        String name = File.separator+"ixmevex";
        String fileName = folder+name+File.separator + System.currentTimeMillis() + ".avi";
        File appDir = new File(folder, "ixmevex");
        if (!appDir.exists())
        {
            appDir.mkdir();
        }
        return fileName;
    }
    /**
     * Type 0 (a recording) is labelled as a video, any other value as a photo. The name is the
     * formatted current time plus that label. A login must already be stored under "UserInfo".
     */
    public static void fillFileSaveBean(FileSaveBean fileSaveBean,String path,int type){
        fileSaveBean.setPath(path);
        LoginBean loginBean=(LoginBean) LoginStorage.loadLoginInfo(CommonUtils.getAppContext(),"UserInfo");
        fileSaveBean.setOwner(loginBean.getInfo().getUuid());
        fileSaveBean.setType(type);
        String suffix = "";
        if (type == 0)
        {
            suffix = String.format(" %s", CommonUtils.getAppContext().getString(R.string.text_video));
        }
        else
        {
            suffix = String.format(" %s", CommonUtils.getAppContext().getString(R.string.text_photo));
        }
        // The name comes from the time of this call, not from when the file at path was written.
        fileSaveBean.setName(CommonUtils.formatTimestamp(System.currentTimeMillis()+"")+suffix);
    }
    /**
     * Picks the largest 1024-based unit that keeps the value at least 1, and drops the decimal for
     * KB and MB values above 100: 512 gives 512 B, 1536 gives 1.5 KB, 153600 gives 150 KB,
     * 1073741824 gives 1.0 GB. The decimal separator follows the default locale.
     */
    public static String formatFileSize(long fileS)
    {
        String fileSizeString = "";
        // 1024 * 1024 * 1024 is 1073741824, which is still within int range, so the product does
        // not overflow.
        if (fileS >= 1024 * 1024 * 1024)
        {
            fileSizeString = String.format("%.1f GB", (float) fileS / (1024 * 1024 * 1024));
        }
        else if (fileS >= 1048576L)
        {
            float a = (float) fileS / (1024 * 1024);
            if (a > 100)
            {
                fileSizeString = String.format("%.0f MB", a);
            }
            else
            {
                fileSizeString = String.format("%.1f MB", a);
            }
        }
        else if (fileS >= 1024)
        {
            float a = (float) fileS / 1024;
            if (a > 100)
            {
                fileSizeString = String.format("%.0f KB", a);
            }
            else
            {
                fileSizeString = String.format("%.1f KB", a);
            }
        }
        else
        {
            fileSizeString = String.format("%d B", fileS);
        }
        return fileSizeString;
    }
    /**
     * Returns null for a null or missing file; otherwise it returns whatever
     * BitmapFactory.decodeStream yields, which is null for data it cannot decode. The finally
     * block closes the stream on every path that opened it.
     */
    public static Bitmap decodeBitmap(File file) {
        InputStream is = null;
        Bitmap bm = null;
        if (file == null) {
            return null;
        }
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            bm = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return bm;
    }

}
