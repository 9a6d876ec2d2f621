/*
 * Binds a list of RoomImage folder rows into a RecyclerView, each showing a media count, a folder
 * name and a round thumbnail loaded by Glide. setData swaps the whole list and redraws every row.
 * Tapping a row opens ActivityGalleryDetailView with the NodeId given to the constructor. The
 * row's parent directory path goes into the extras twice, under "folderpath" and "DirPath".
 */
package com.selvodor.watchgallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.activity.ActivityGalleryDetailView;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPROMedium;
import com.selvodor.watchgallery.database.RoomImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterGalleryView extends RecyclerView.Adapter<AdapterGalleryView.ViewHolder>{

    /**
     * Must be non-null before the RecyclerView binds or counts, since getItemCount and
     * onBindViewHolder read it directly.
     */
    private ArrayList<RoomImage> rows = null;
    private Activity activity;

    private String NodeId = "";
    public AdapterGalleryView(Activity activity, ArrayList<RoomImage> rows, String NodeId) {
        this.rows = rows;
        this.activity = activity;

        this.NodeId = NodeId;
    }

    /**
     * Stores the given list reference without copying it; notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void setData(ArrayList<RoomImage> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_data_gallery_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final RoomImage modelGallery = rows.get(i);
        try {

            // Concatenating with "" turns any value into text, so a null count or name shows as
            // the word null.
            holder.tv_foldercount.setText(""+modelGallery.getKEY_TOTAL_MEDIAL());
            holder.tv_name.setText(""+modelGallery.getKEY_MOBILE_FOLDER_NAME_OLNY());

            Animation startAnim = AnimationUtils.loadAnimation(activity, R.anim.img_placeholder);
            startAnim.setRepeatCount(Animation.INFINITE);
            try {
                String fileName = modelGallery.getKEY_FILENAME();
                Logg.i("Info"," AFTER IS "+fileName);
                // WearUtil.onChecknotnull on the file name decides whether a thumbnail is loaded,
                // but the image itself is loaded from getKEY_FILEURI.
                if (WearUtil.onChecknotnull(fileName)) {
                    RequestManager glide =Glide.with(activity);

                    // Default options on this RequestManager limit later loads to 400 by 400
                    // pixels; centerCrop then fills the round view.
                    glide.applyDefaultRequestOptions(new RequestOptions().override(400, 400) );
                    // The loading drawable is shown while the image is fetched and stays if the
                    // load fails.
                    glide.load( modelGallery.getKEY_FILEURI())
                            .centerCrop()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(holder.img_view);
                }else{
                    // Without a file name the loading drawable is shown, which also replaces a
                    // recycled row's old image once its pending load is cleared.
                    Glide.with(activity).clear(holder.img_view);
                    holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
                }
            }catch (Exception e){
                // Errors from image loading are only printed; the count and name set above stay on
                // the row.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logg.i("Info","NodeId "+NodeId);


        Logg.i("Info","NodeId "+NodeId);

        // A new listener on every bind captures this row's modelGallery, so a recycled holder
        // opens the folder it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle= new Bundle();
                mBundle.putString("NodeId",NodeId);
                mBundle.putString("folderpath",modelGallery.getKEY_MOBILE_PARENRDIRPATH());
                mBundle.putString("DirPath",modelGallery.getKEY_MOBILE_PARENRDIRPATH());

                Intent intent = new Intent(activity, ActivityGalleryDetailView.class);
                intent.putExtras(mBundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Looks up the three child views once per inflated row so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextviewSFPROMedium tv_name, tv_foldercount;
        CircleImageView img_view;
        public ViewHolder(View itemView) {
            super(itemView);
            img_view =  itemView.findViewById(R.id.img_view);
            tv_name =  itemView.findViewById(R.id.tv_foldername);
            tv_foldercount =  itemView.findViewById(R.id.tv_foldercount);
        }
    }

}
