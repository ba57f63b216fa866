/*
 * Supplies one ImageView for each gallery position, showing the drawable resource held by that
 * position's BackEntity. The resource id given to the constructor is passed to ArrayAdapter, but
 * getView builds its own views and does not inflate that layout.
 */
package lockscreen.gpaddy.com.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import lockscreen.gpaddy.com.lockscreen.entity.BackEntity;

/**
 * @Entity-Relationship Adapter
 * @Desciption Adapter for the gallery: one thumbnail a gallery item
 */
public class AdapterGalery extends ArrayAdapter<BackEntity> {

    public AdapterGalery(Context context, int resource, ArrayList<BackEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only gets a new picture; a new ImageView is made
        // only when none is passed in.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Gallery.LayoutParams matches the Gallery parent, and WRAP_CONTENT sizes each item to
            // its own thumbnail.
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        imageView.setImageResource(getItem(position).getResources());
        return imageView;
    }
}
