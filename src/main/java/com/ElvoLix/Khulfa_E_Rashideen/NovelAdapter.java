package com.ElvoLix.Khulfa_E_Rashideen;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoLix.Khulfa_E_Rashideen.Model.Novel_Model;

/**
 * Shows a fixed array of items. Each row has a name, a writer and an icon.
 */
public class NovelAdapter extends RecyclerView.Adapter<NovelAdapter.ViewHolder> {

    private Novel_Model[] itemsData;

    public NovelAdapter(Novel_Model[] itemsData) {
        this.itemsData = itemsData;
    }



    @Override
    public NovelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.novel_list_row, parent, false);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        viewHolder.novel_name.setText(itemsData[position].getNovel_name());
        viewHolder.writer_name.setText(itemsData[position].getWriter_name());
        // getImage() must return a drawable resource id, because it is passed straight to
        // setImageResource.
        viewHolder.imgViewIcon.setImageResource(itemsData[position].getImage());

    }

    // holds references to the views of each RecyclerView item
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView novel_name, writer_name;
        public ImageView imgViewIcon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            novel_name = (TextView) itemLayoutView.findViewById(R.id.novel_name);
            writer_name = (TextView) itemLayoutView.findViewById(R.id.writer_name);
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.img);
        }
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The array is kept by reference. Changes to its contents appear only after a notify call.
        return itemsData.length;
    }

}
