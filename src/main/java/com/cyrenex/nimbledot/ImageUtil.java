/*
 * Writes a downsampled JPEG copy of an image file. getScaledBitmap decodes the source twice, first
 * for its size and then with a sample size from calculateInSampleSize. compressImage then writes
 * the result to the target path.
 */
package com.cyrenex.nimbledot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
    /**
     * @param srcPath    需要压缩的图片路径
     * @param targetPath 输出的压缩图片路径
     * @param quality    JPEG 压缩质量（0-100）
     * @return 输出图片的路径, or null when no compressed file was written
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        // Any failure is printed and gives null, including a source that cannot be decoded.
        Bitmap target = getScaledBitmap(srcPath);
        File image = new File(targetPath);
        try {
            // An existing target is deleted first. Otherwise mkdir creates only the last missing
            // parent level.
            if (!image.exists()) {
                image.getParentFile().mkdir();
            } else {
                image.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(image)) {
                //压缩图片的方法，各个参数是：压缩图片格式，压缩比（0-100），输出流
                target.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return image.getPath();
    }

    /* 得到压缩图片源图 */
    private static Bitmap getScaledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this pass decodeFile allocates no pixels and only fills outWidth and outHeight. Both
        // are -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        //计算缩放比例，返回一个inSampleSize值，这个值是int类型的，如果是2，则这个bitmap的大小会是之前的1/4
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /* 计算缩放比比例 */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int standardHeight = 240;
        int standardWidth = 400;
        // The smaller whole-number ratio is kept. For example, a 1000 high by 600 wide image gives
        // 2 and 2, so each side is halved. A result of 0 is treated by BitmapFactory as 1.
        if (height > standardWidth || width > standardHeight) {
            final int heightRatio = Math.round(height / standardWidth);
            final int widthRatio = Math.round(width / standardHeight);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
