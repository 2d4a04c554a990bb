/*
 * Shows a table of contents read from the bundled database and, on a tap, opens View_pages at a
 * page index taken from the tapped row. The tapped list position is saved as "pos" in "my pref",
 * the same preference IndexListAdapter reads to highlight a row and onResume uses to scroll back
 * to it. Whether a page may open depends on the stored "on/off" value: with 1 a network connection
 * is required, otherwise enough page files must already be on disk according to MemoryData.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.DataBase;
import com.ElvoLix.Khulfa_E_Rashideen.Model.IndexListModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class Index_Activity extends AppCompatActivity {

    ListView list;
    IndexListAdapter adapter;
    DataBase database;
    int saved_pos = 0;
    ArrayList<IndexListModel> db_array;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int pos;
    MainActivity mainActivity;
    MemoryData memoryData;
    AdView adView; //defining AdView object


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.index_activity);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        adView = (AdView) findViewById(R.id.adView); //getting AdView object from layout file

        memoryData = new MemoryData(this);
        // Created directly rather than launched as an activity; it is used here only for its
        // isNetworkAvailable check.
        mainActivity = new MainActivity();
        AdRequest adrequest = new AdRequest.Builder().build(); //creating adrequest
        adView.loadAd(adrequest); //loading the ad using adrequest


        // Runs before the list is loaded, so createDatabase has completed before the fresh
        // DataBase below reads the complete array.
        DatabaseController();


        database = new DataBase(this);
        db_array = database.getCompleteArray();
        list = (ListView) findViewById(R.id.listView);
        adapter = new IndexListAdapter(getApplicationContext(), R.layout.index_list_item_view,
                db_array);
        list.setAdapter(adapter);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                saved_pos = position;
                System.out.println("poss==" + saved_pos);
                pref = getSharedPreferences("my pref", Context.MODE_PRIVATE);
                editor = pref.edit();
                // Committed synchronously, so a later read of "pos", such as in onResume, sees the
                // new value.
                editor.putInt("pos", saved_pos);
                System.out.println("poss==" + saved_pos);
                editor.commit();


                if (position < db_array.size()) {

                    // page_no is one-based and is sent shifted down by one: a page_no of 5 is
                    // passed as PageNo 4.
                    pos = Integer.parseInt(db_array.get(position).getPage_no());
                    System.out.println("i==" + pos);

                    pref = getSharedPreferences("my pref", Context.MODE_PRIVATE);
                    editor = pref.edit();
                    int selected = pref.getInt("on/off", 0);


                    if(selected == 1){
                        if (mainActivity.isNetworkAvailable(Index_Activity.this)) {

                            Intent moveIntent = new Intent(Index_Activity.this,
                                    View_pages.class);
                            moveIntent.putExtra("PageNo", pos - 1);
                            System.out.println("page_no==" + pos);

                            startActivity(moveIntent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Internet Connection Error!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    else{
                        ArrayList<Integer> arr = memoryData.AllDownloadedImages();
                        System.out.println("arr==" + arr.size());
                        System.out.println("pos111==" + pos);

                        // Compares the count of downloaded files, not which ones exist. Example:
                        // with 5 files on disk, page_no 5 opens and page_no 6 shows "Total
                        // Downloaded Pages 5".
                        if(arr.size() >= pos) {

                            Intent moveIntent = new Intent(Index_Activity.this,
                                    View_pages.class);
                            moveIntent.putExtra("PageNo", pos - 1);
                            System.out.println("page_no==" + (pos - 1));

                            startActivity(moveIntent);
                        }

                        else if(arr.size() != 362){
                            Toast.makeText(getApplicationContext(), "Total Downloaded Pages " + arr.size(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

    }

    /**
     * Creating the database turns an IOException into an Error, ending the app; an SQLException
     * from opening or reading is rethrown unchanged. The database and db_array fields set here are
     * replaced again in onCreate.
     */
    public void DatabaseController() {

        database = new DataBase(this);


        try {
            database.createDatabase();
        } catch (IOException ioe) {
            throw new Error(
                    "Unable to create database");
        }

        try {
            database.openDatabase();
            db_array = database.getCompleteArray();
            System.out.println("db_size==" + db_array.size());
            System.out.println("db==" + db_array);

        } catch (SQLException sqle) {
            throw sqle;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            int mPosition = 0;
            int mOffset = 0;

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int stae) {

                int position = list.getFirstVisiblePosition();
                View v = list.getChildAt(0);
                int i = (v == null) ? 0 : v.getTop();

                if (mPosition < position) {


                } else if (mPosition >= position) {


                } else if (mPosition == position && mOffset < i) {


                } else if (mPosition == position && mOffset > i) {


                }

            }


        });
        // Posted so the selection is applied after the list has processed pending layout,
        // scrolling back to the last tapped position, or to 0 if none is stored.
        list.post(new Runnable() {
            @Override
            public void run() {

                pref = getSharedPreferences("my pref", Context.MODE_PRIVATE);
                editor = pref.edit();
                int position = pref.getInt("pos", 0);
                list.setSelection(position);
                System.out.println("pos_resume==" + position);

            }
        });
        // Rebinding the rows makes the adapter reread "pos" and refresh the highlight.
        adapter.notifyDataSetChanged();
    }

}
