/*
 * Binds a list of RoomImage rows to grid cells for a pick-a-file screen: each cell shows a
 * thumbnail, a video marker and a selection checkbox, and tapping a cell hands that file back to
 * the caller. onCreateViewHolder inflates the cell layout and ViewHolder looks up its child views
 * once. onBindViewHolder then fills those views from the row at the given position and attaches
 * the click handler. The handler builds a result intent with the file's URI and MIME type, sets it
 * as the activity result and finishes the activity, so a caller only receives it if it started
 * this activity for a result.
 */
package com.selvodor.watchgallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.AppControllerMobile;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.database.DatabaseConstant;
import com.selvodor.watchgallery.database.RoomImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterGalleryIntent extends RecyclerView.Adapter<AdapterGalleryIntent.ViewHolder> {
    private ArrayList<RoomImage> rows;
    private Activity activity;
    private DisplayImageOptions displayImageOptions;
    private ImageLoader imageLoader;

    public AdapterGalleryIntent( List<RoomImage> objects, Activity activity) {
        this.activity =  activity;
        // The list is cast rather than copied, so the adapter shares the caller's list; the caller
        // must pass an ArrayList or this cast throws ClassCastException.
        this.rows = (ArrayList<RoomImage>) objects;

    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_gallery_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RoomImage bean = rows.get(position);
        displayImageOptions = AppControllerMobile.getDisplayOption();
        imageLoader = AppControllerMobile.GetImageLoader();

        try {
            bean.getKEY_MODIFICATIONDATETIME();
            // Loads the stored file path, skipping the disk cache but allowing the memory cache;
            // the placeholder shows while loading and the small no-image drawable shows if loading
            // fails.
            Glide.with(activity)
                    .load(bean.getKEY_FILEURI())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false).error(R.drawable.no_image_ava_small)
                            .placeholder(R.drawable.default_place_holder))
                    .into(holder.img_obj);
            // Both branches set visibility because recycled holders keep what an earlier row set,
            // e.g. a cell reused from a video row would otherwise keep its marker.
            if (bean.getKEY_TYPE() == DatabaseConstant.typeVideo){
                holder.ln_videotype.setVisibility(View.VISIBLE);
            }else{
                holder.ln_videotype.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removes any listener before setChecked below, so setting this row's state cannot fire a
        // listener left on a recycled holder.
        holder.chk_isenabled.setOnCheckedChangeListener(null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    File file = new File(bean.getKEY_FILEURI());
                    String mType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
                    Logg.i("Info", " URI PATH " + androidx.core.content.FileProvider.getUriForFile(activity, "com.selvodor.watchgallery.fileprovider", file).toString());
                    // The calling app receives the picked file as the result intent's data
                    Intent resultIntent = new Intent(activity.getPackageName());


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        resultIntent.setDataAndType(FileProvider.getUriForFile(activity, "com.selvodor.watchgallery.fileprovider", file), mType);
                    }else{
                        resultIntent.setDataAndType(Uri.fromFile(file), mType);
                    }
                    // The result must be set before finish so it is delivered along with the
                    // close.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The checkbox area shows only for selected rows; both branches set state for the same
        // recycling reason as the video marker.
        if (bean.isFileSelected()) {
            holder.ln_checkbox.setVisibility(View.VISIBLE);
            holder.chk_isenabled.setChecked(true);
        } else {
            holder.ln_checkbox.setVisibility(View.GONE);
            holder.chk_isenabled.setChecked(false);
        }


    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Caches the child views of one cell so binding does not search the view tree each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox chk_isenabled;
        LinearLayoutCompat ln_videotype;
        AppCompatImageView img_obj, img_videotype;
        LinearLayoutCompat ln_checkbox;
        ConstraintLayout cn_parentlayoutcell;

        public ViewHolder(@NonNull View v) {
            super(v);
            chk_isenabled = (AppCompatCheckBox) v.findViewById(R.id.chk_isenabled);
            ln_videotype = v.findViewById(R.id.ln_videotype);
            ln_checkbox = v.findViewById(R.id.ln_checkbox);
            img_obj = (AppCompatImageView) v.findViewById(R.id.img_obj);
            cn_parentlayoutcell = (ConstraintLayout) v.findViewById(R.id.cn_parentlayoutcell);
            img_videotype = (AppCompatImageView) v.findViewById(R.id.img_videotype);

        }
    }
}
