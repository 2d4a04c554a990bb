/*
 * Binds each IndexListModel row to a two-text-view item showing its page number and title, and
 * colors blue the row whose numeric id is one more than the "pos" integer stored in the "my pref"
 * preferences. Views are recycled through a ViewHolder kept in each view's tag. The preference is
 * reread on every bind, so calling notifyDataSetChanged after "pos" changes moves the highlight.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ElvoLix.Khulfa_E_Rashideen.Model.IndexListModel;

import java.util.ArrayList;

public class IndexListAdapter extends ArrayAdapter<IndexListModel> {

    public Context context;
    LayoutInflater vi;
    ViewHolder holder;
    ArrayList<IndexListModel> db_array;
    int Resource;
    /**
     * Overwritten from preferences on each getView call; its initial zero shows only in the first
     * debug print.
     */
    int selectedPos = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public IndexListAdapter(Context context, int resource, ArrayList<IndexListModel> objects) {
        super(context, resource, objects);
        pref = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        db_array = objects;
    }

    @Override
    public int getCount() {
        return db_array.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A fresh view is inflated only when no recycled one is offered; otherwise its holder is
        // fetched from the tag set here.
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.Id = (TextView) v.findViewById(R.id.id);
            holder.ChapterName = (TextView) v.findViewById(R.id.topic_name);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        holder.Id.setText(db_array.get(position).getPage_no());
        holder.ChapterName.setText(db_array.get(position).getTitle());
        // Reset to black on every bind because a recycled view may still carry the highlight color
        // from an earlier row.
        holder.Id.setTextColor(Color.parseColor("#000000"));
        holder.ChapterName.setTextColor(Color.parseColor("#000000"));
        System.out.println("a==" + selectedPos);

        selectedPos = pref.getInt("pos", 0);
        // The id must parse as an integer or this throws NumberFormatException. Example: a stored
        // pos of 3 highlights the row with id 4.
        int posi = Integer.parseInt(db_array.get(position).getId());
        System.out.println("newp==" + Integer.parseInt(db_array.get(position).getId()));
        // highlight the last opened chapter
        if (selectedPos == posi - 1) {


            holder.Id.setTextColor(Color.parseColor("#075e8e"));
            holder.ChapterName.setTextColor(Color.parseColor("#075e8e"));

        }

        return v;
    }


    static class ViewHolder {
        public TextView Id;
        public TextView ChapterName;
    }
}
