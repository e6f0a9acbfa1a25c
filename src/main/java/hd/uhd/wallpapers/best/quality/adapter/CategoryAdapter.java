/*
 * Binds a list of ImageInfo to a RecyclerView, with one inflated item view per category showing
 * its title. setCategories swaps in a whole new list and redraws every row. A tap opens
 * CategoryDisplayActivity with the tapped category's title as CATEGORYNAME, and that activity uses
 * it both as the toolbar title and as the category to load.
 */
package hd.uhd.wallpapers.best.quality.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.activities.CategoryDisplayActivity;
import hd.uhd.wallpapers.best.quality.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists categories by name. A tap opens that category's wallpapers.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private String mode;
    private List<ImageInfo> categories = new ArrayList<>();

    public CategoryAdapter(Context context, String mode) {
        this.context = context;
        this.mode = mode;
    }

    public CategoryAdapter(Context context, List<ImageInfo> categories, String mode) {
        this.context = context;
        this.categories = categories;
        this.mode = mode;
    }

    public void setCategories(List<ImageInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.name.setText(categories.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return categories != null ? categories.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public CategoryViewHolder(View view) {
            super(view);
            // The root of the inflated layout must itself be a TextView, because it is cast
            // directly.
            name = (TextView) view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION occurs when an item was removed or the data changed before the
                    // layout updated. Taps in that state are ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        Intent intent = new Intent(context, CategoryDisplayActivity.class);
                        // The title is read from the current list when the tap happens, not when
                        // the row was bound.
                        intent.putExtra("CATEGORYNAME", categories.get(position).getTitle());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
