/*
 * Binds RoomImage rows into a RecyclerView of image tiles, each loaded by Glide into a
 * CustomTarget that its ViewHolder keeps. Each bind first clears the holder's previous target,
 * then starts a new load or shows the loading drawable. Tapping a tile opens
 * ActivityGalleryFullScreenView with the image's "index" and "id". The request code is
 * Constant.intNeedToRefresh, so the result returns to the hosting activity's onActivityResult.
 */
package com.selvodor.watchgallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.activity.ActivityGalleryFullScreenView;
import com.selvodor.watchgallery.common.Constant;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.database.RoomImage;

import java.util.ArrayList;

public class AdapterGalleryViewDetail extends RecyclerView.Adapter<AdapterGalleryViewDetail.ViewHolder>{

    private ArrayList<RoomImage> rows = null;
    private Activity activity;

    private String NodeId = "";
    public AdapterGalleryViewDetail(Activity activity, ArrayList<RoomImage> rows, String NodeId) {
        this.rows = rows;
        this.activity = activity;

        this.NodeId = NodeId;
    }

    public void setData(ArrayList<RoomImage> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_data_gallerydetail_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final RoomImage modelGallery = rows.get(i);
        try {
            // Cancels the load that this holder started for the row it showed before.
            Glide.with(activity).clear(holder.target);
            if (WearUtil.onChecknotnull(modelGallery.getKEY_FILEURI())) {
                try {
                    // The placeholder and error given in apply(...) override the loading drawable
                    // set just before, so loads show default_place_holder and, on failure,
                    // no_image_ava_small; the disk cache is skipped, while the memory cache stays
                    // on.
                    holder.target = Glide.with(activity).load(modelGallery.getKEY_FILEURI())
                            .centerCrop()
                            .placeholder( R.drawable.loading)
                            .error( R.drawable.loading)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(false)
                                    .error( R.drawable.no_image_ava_small )
                                    .placeholder( R.drawable.default_place_holder )).into(new CustomTarget<Drawable>() {
                                // A CustomTarget is not bound to the ImageView, so the holder
                                // keeps it for the next bind to cancel.
                                @Override
                                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                    // The drawable is set by hand because this target is not bound
                                    // to the ImageView.
                                    holder.img_view.setImageDrawable( drawable );
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable drawable) {
                                    // Called when the request is cleared, for example by the next
                                    // bind; it sets the drawable Glide passes, possibly null, so
                                    // the old image does not stay visible.
                                    holder.img_view.setImageDrawable( drawable );
                                }
                            });
                }catch (Exception e){
                    e.printStackTrace();
                    // If building the request throws, the tile falls back to the loading drawable.
                    holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
                }
            }else{
                // Without a URI the loading drawable is shown; the clear above means no earlier
                // load can overwrite it.
                holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The listener captures this bind's modelGallery, so a recycled tile opens the image it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Logg.i("Info"," INDEX "+modelGallery.getKEY_IMAGEID());

                    Logg.i("Info"," ID "+modelGallery.getID());
                    Bundle mBundle= new Bundle();
                    // "index" carries the image ID string and "id" the row's long ID.
                    mBundle.putString("index",modelGallery.getKEY_IMAGEID());
                    mBundle.putLong("id",modelGallery.getID());

                    Intent intent = new Intent(activity, ActivityGalleryFullScreenView.class);
                    intent.putExtras(mBundle);
                    activity.startActivityForResult(intent, Constant.intNeedToRefresh);
                } catch (Exception e) {
                    // An exception while building or starting the intent is printed, and the tap
                    // then does nothing more.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        AppCompatImageView img_view;
        /**
         * The holder's current Glide target: null until the first load with a URI. When a later
         * row has no URI it keeps the previous, already cleared target.
         */
        CustomTarget<Drawable> target;
        public ViewHolder(View itemView) {
            super(itemView);
            img_view =  itemView.findViewById(R.id.img_view);
        }
    }

}
