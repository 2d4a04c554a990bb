/*
 * Tracks which page image files named in the SqliteHelper byte data exist in a local folder, and
 * reports them in several forms: positions of present files, missing File objects, and download
 * URLs for missing files. The file-name list is loaded once in the constructor, so later changes
 * to that table are not seen by an instance, while the folder is checked afresh on every call.
 * Every path is built as the folder plus "/" plus the stored file name.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.SqliteHelper;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MemoryData {
    public static String url = "http://www.books.example/admin/urdu_graphical_books/KR_data/";
    /**
     * On external storage when it is mounted, otherwise the app cache directory; created at
     * construction if absent.
     */
    public File imagesfolder;
    /**
     * isFound and imagefile are overwritten on each loop step and hold only the last value a
     * method left.
     */
    boolean isFound = false;
    File imagefile;
    private SqliteHelper db;
    private ArrayList<Model> Bytes_Array;

    public MemoryData(Context context) {
        db = new SqliteHelper(context);
        Bytes_Array = db.GetBytesData();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imagesfolder = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.ElvoLix.Khulafa_E_Rashideen/files/.kr/");

        } else {

            imagesfolder = context.getCacheDir();
        }

        if (!imagesfolder.exists()) {
            imagesfolder.mkdirs();

        }

    }

    /**
     * Adds one false per missing file, so only the list's size carries meaning: the number of
     * missing files.
     */
    public ArrayList<Boolean> AllUnDownloadedImages() {

        ArrayList<Boolean> images = new ArrayList<>();

        Log.d("Files", "Path: " + imagesfolder);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());

            String temp = imagesfolder + "/" + Bytes_Array.get(i).getFileName();
            imagefile = new File(temp);
            System.out.println("fff==" + imagefile);
            if (!imagefile.exists()) {

                isFound = false;
                images.add(isFound);
            }
        }
        return images;
    }


    /**
     * Returns the zero-based positions in the name list whose files exist. Example: with three
     * names and only the first and third on disk, the result is [0, 2]; its size is what
     * Index_Activity compares against a page number.
     */
    public ArrayList<Integer> AllDownloadedImages() {

        ArrayList<Integer> images = new ArrayList<>();
        int index = 0;

        Log.d("Files", "Path: " + imagesfolder);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String temp = imagesfolder + "/" + Bytes_Array.get(i).getFileName();
            imagefile = new File(temp);
            System.out.println("fff==" + imagefile);
            if (imagefile.exists()) {
                images.add(index);
            }

            index++;
        }
        System.out.println("aaa-->" + images);
        return images;
    }


    /**
     * Yields the server URL plus file name for each missing file, in name-list order, matching the
     * order of AllUnDownloadedFiles when the folder is unchanged between the calls.
     */
    public ArrayList<String> getImgesFileFormUrlMemoryData() {

        ArrayList<String> images = new ArrayList<>();

        Log.d("Files", "Path: " + url);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int j = 0; j < Bytes_Array.size(); j++) {

            Log.d("Files", "FileName:" + Bytes_Array.get(j).getFileName());

            String temp = imagesfolder + "/" + Bytes_Array.get(j).getFileName();
            System.out.println("tempp==" + temp);

            imagefile = new File(temp);

            System.out.println("imagefile==" + imagefile);

            if (!imagefile.exists()) {


                String new_temp = url + Bytes_Array.get(j).getFileName();
                System.out.println("new_temp==" + new_temp);
                images.add(new_temp);
            }
        }

        return images;
    }


    public ArrayList<File> AllUnDownloadedFiles() {

        ArrayList<File> Files = new ArrayList<>();

        Log.d("Files", "Path: " + imagesfolder);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int k = 0; k < Bytes_Array.size(); k++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(k).getFileName());
            String temp = imagesfolder + "/" + Bytes_Array.get(k).getFileName();
            System.out.println("temp==" + temp);
            imagefile = new File(temp);
            if (!imagefile.exists()) {
                System.out.println("new_file==" + imagefile);
                Files.add(imagefile);

            }
        }
        System.out.println("Filesss==" + Files);

        return Files;
    }

    /**
     * The buffer is sized from the file length cast to int; if opening or reading fails, the error
     * is printed and the buffer is still returned, all zero or partly filled. A missing file
     * yields a zero-length array, since its length reports 0.
     */
    public byte[] readBytesFromFile(File filePath) {


        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try {
            bytesArray = new byte[(int) filePath.length()];

            //read file into bytes[]
            fileInputStream = new FileInputStream(filePath);
            new DataInputStream(fileInputStream).readFully(bytesArray);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytesArray;

    }

}
