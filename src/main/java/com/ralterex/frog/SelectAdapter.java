/*
 * Feeds SelectActivity's coinImages resource ids to a list view as images. Each item's id equals
 * its position.
 */
package com.ralterex.frog;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class SelectAdapter extends BaseAdapter
{
    final SelectActivity activity;
    
    public SelectAdapter(SelectActivity a)
    {
        activity = a;
    }
    
    @Override
    public final int getCount()
    {
        // The last item is only listed while the flag is set
        return FrogActivity.instance.adShown ? activity.coinImages.length : activity.coinImages.length - 1;
    }

    @Override
    public final Object getItem(int position)
    {
        return activity.coinImages[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        ImageView imageView;
        
        if (convertView == null) 
        {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // These sizes are only applied to fresh views; recycled views keep theirs.
            imageView.setLayoutParams(new AbsListView.LayoutParams(100, 120));
        }
        else
        {
            imageView = (ImageView) convertView;
        }
        
        // The bitmap is decoded from resources on every call, including for recycled views.
        imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), activity.coinImages[position]));
        
        return imageView;
    }
}
