/*
 * Static helpers that turn path strings into image picker items, write a bitmap to external
 * storage, and pick a run of consecutive default avatar drawables from a random start.
 */
package com.raltavik.app.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lzy.imagepicker.bean.ImageItem;
import com.raltavik.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageUtils {

    public static ArrayList<ImageItem> getImageItemByPath(List<String> images){
        ArrayList<ImageItem> imageItemList = new ArrayList<ImageItem>();
        for(String image : images){
            ImageItem imageItem = new ImageItem();
            if(image.startsWith("http://")){
                imageItem.path = image;
                imageItemList.add(imageItem);
            }else if(image.startsWith("/")){
                imageItem.path = image;
                imageItemList.add(imageItem);
            }
        }
        return imageItemList;
    }


    public static File bitmapToFile(String bitName, Bitmap bitmap) throws IOException {
        // The file sits at the root of external storage. If the file already exists, it is reused
        // and overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), bitName + ".jpg");
        file.createNewFile();
        FileOutputStream fOut = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        fOut.flush();
        fOut.close();
        return file;
    }


    public static int[] defaultAvatar = new int[]{
            R.drawable.head_1, R.drawable.head_2, R.drawable.head_3
              ,R.drawable.head_4, R.drawable.head_5, R.drawable.head_6,
              R.drawable.head_7, R.drawable.head_8, R.drawable.head_9,
              R.drawable.head_10, R.drawable.head_11, R.drawable.head_12};

    public static List<Integer> getRandomUserAvatar(int count){
        List<Integer> avatarList = new ArrayList<Integer>();
        Random random = new Random();
        // The start falls in [0, length - count), so the run stays in the array. For a count of 3,
        // the start is 0..8. The count must be below 12, or nextInt throws.
        int index = random.nextInt(defaultAvatar.length - count);
        for(int i = 0; i < count; i++){
            avatarList.add(defaultAvatar[i + index]);
        }
        return avatarList;
    }


    public static List<Integer> getRandomFemaleUserAvatar(int count){
        List<Integer> avatarList = new ArrayList<Integer>();
        Random random = new Random();
        // The extra 5 narrows the start. For a count of 3, the start is 0..3, so only the first
        // six avatars are used. The count must be below 7.
        int index = random.nextInt(defaultAvatar.length - count - 5);
        for(int i = 0; i < count; i++){
            avatarList.add(defaultAvatar[i + index]);
        }
        return avatarList;
    }

    public static final int maxFileSize = 300 * 1024;
}
