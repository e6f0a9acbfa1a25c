/*
 * Binds a list of WallpaperItem entries to a RecyclerView grid of thumbnails and opens
 * ImageDisplayActivity when a cell is tapped. Each bind chains up to four Glide loads of the same
 * image id from different hosts. Each load starts from the previous one's failure callback, and
 * the error label appears only if all four fail. A tap packs the position, the image id and a
 * slice of items around it into the intent, and hands the full list to DataHolder. The viewer is
 * launched through whichever host the adapter was built with.
 */
package hd.uhd.wallpapers.best.quality.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.activities.ImageDisplayActivity;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.singleton.DataHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallpaperGridAdapter extends RecyclerView.Adapter {

    /**
     * Set only by the Activity constructors, as fragment is only by the Fragment ones; the click
     * handler checks activity first.
     */
    private Activity activity;
    private Context context;
    private Fragment fragment;
    private LayoutInflater inflater;
    /**
     * Starts empty, so constructors without a list give zero cells until setItems replaces it.
     */
    private List<WallpaperItem> items = new ArrayList<>();


    //constructor, pass the host and a context
    public WallpaperGridAdapter(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WallpaperGridAdapter(Fragment fragment, Context context, ArrayList<WallpaperItem> items) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WallpaperGridAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WallpaperGridAdapter(Activity activity, ArrayList<WallpaperItem> items) {
        this.activity = activity;
        this.context = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v;
        v = inflater.inflate(R.layout.layout_image_item, parent, false);
        return new ImageViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder item = (ImageViewHolder)holder;
        // Resetting the label on every bind clears an error text left by an earlier item when this
        // holder is recycled.
        item.loadingText.setText("LOADING");
        // each failed load falls back to the next mirror
        String smallImage= "https://wallpaper-mirror.example/images/small/"+items.get(holder.getAdapterPosition()).getImageId();
        // All four URLs use the id at the holder's current position; loads go mediumImage,
        // smallImage, backupMediumImage, then backupSmallImage.
        String mediumImage= "https://wallpaper-server.example/images/small/"+items.get(holder.getAdapterPosition()).getImageId();
        String backupSmallImage= "https://www.wallpaper-mirror.example/images/small/"+items.get(holder.getAdapterPosition()).getImageId();
        String backupMediumImage= "https://www.wallpaper-server.example/images/small/"+items.get(holder.getAdapterPosition()).getImageId();
        // Downloads are kept in the disk cache but not in memory, and a tenth-size thumbnail shows
        // first with no crossfade; every fallback load repeats this setup.
        Glide.with(context)
                .load(mediumImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true)
                .thumbnail(0.1f)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Returning true marks the failure as handled, so Glide leaves the target
                    // alone and the next host loads into the same ImageView.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Glide.with(context)
                                .load(smallImage)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .thumbnail(0.1f).skipMemoryCache(true)
                                .dontAnimate()
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        Glide.with(context)
                                                .load(backupMediumImage)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .thumbnail(0.1f).skipMemoryCache(true)
                                                .dontAnimate()
                                                .listener(new RequestListener<String, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        Glide.with(context)
                                                                .load(backupSmallImage)
                                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                                .thumbnail(0.1f).skipMemoryCache(true)
                                                                .dontAnimate()
                                                                .listener(new RequestListener<String, GlideDrawable>() {
                                                                    @Override
                                                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                                        ((ImageViewHolder)holder).loadingText.setText("LOADING\nERROR");
                                                                        // Only after the fourth host fails does the label
                                                                        // change to an error.
                                                                        return true;
                                                                    }

                                                                    @Override
                                                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                        return false;
                                                                    }
                                                                })
                                                                .into(((ImageViewHolder)holder).thumbnail);
                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        return false;
                                                    }
                                                })
                                                .into(((ImageViewHolder)holder).thumbnail);
                                        return true;                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(((ImageViewHolder)holder).thumbnail);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image into the view as usual.
                        return false;
                    }
                })
                .into(((ImageViewHolder)holder).thumbnail);
    }


    //takes a new items list
    public void setItems(List<WallpaperItem> items) {
        // The list is kept by reference, and notifyDataSetChanged rebinds every visible cell.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list from setItems counts as empty instead of throwing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout container;
        public TextView loadingText;

        public ImageViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.grid_image_small);
            container = (RelativeLayout) view.findViewById(R.id.main_relative);
            loadingText = (TextView) view.findViewById(R.id.tx_loading_holder);
            // One listener per holder, reading the position at tap time, because the holder is
            // rebound to other items as the grid scrolls.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition(); // gets item position
                    // NO_POSITION is returned while the item is being removed or the layout is
                    // pending, so such taps are ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        Intent i = new Intent(context, ImageDisplayActivity.class);
                        Bundle b = new Bundle();
                        ArrayList<WallpaperItem> passData;
                        // IMAGENUM is the index in the full list, while ARRAY below may hold only
                        // a slice of it.
                        b.putInt("IMAGENUM", position); // adding image location position
                        b.putString("IMAGEID", items.get(position).getImageId());
                        // The slice runs from 40 before the tap to 990 after it, clipped to the
                        // list. Position 10 of 2000 gives items 0 to 999, and position 100 of 5000
                        // gives 60 to 1089. Position 100 of 500 gives 60 to 499, and position 10
                        // of 1005 passes the whole list.
                        if (position - 50 < 0) {
                            if (position + 1000 > items.size()) {
                                b.putSerializable("ARRAY", (Serializable) items);
                            } else {
                                passData = new ArrayList<>(items.subList(0, position + 990));
                                b.putSerializable("ARRAY", passData);
                            }
                        } else {
                            if (position + 1000 > items.size()) {
                                passData = new ArrayList<>(items.subList(position - 40, items.size()));
                                b.putSerializable("ARRAY", passData);
                            } else {
                                passData = new ArrayList<>(items.subList(position - 40, position + 990));
                                b.putSerializable("ARRAY", passData);
                            }
                        }
                        // The whole list also goes to DataHolder, apart from the slice in the
                        // bundle.
                        DataHolder.setData(items);
                        i.putExtras(b);
                        // Request code 1 marks a launch from an activity and 2 from a fragment;
                        // with neither host, the viewer starts without a result.
                        if (activity != null)
                            activity.startActivityForResult(i, 1);
                        else if (fragment != null)
                            fragment.startActivityForResult(i, 2);
                        else
                            context.startActivity(i);
                    }
                }
            });
        }
    }
}
