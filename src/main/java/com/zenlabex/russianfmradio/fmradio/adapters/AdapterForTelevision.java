package com.zenlabex.russianfmradio.fmradio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.interfaces.OnListItemClick;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the television list. The context must implement OnListItemClick, because the cast
 * below throws otherwise.
 */
public class AdapterForTelevision extends RecyclerView.Adapter<AdapterForTelevision.ViewHolder>
{

    private ArrayList<Television> televisionArray;
    private LayoutInflater mInflater;
    private OnListItemClick onListItemClick;
    private Context context;
    // data is passed into the constructor
    public AdapterForTelevision(Context context, ArrayList<Television> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.televisionArray = data;
        this.onListItemClick = (OnListItemClick) context;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterForTelevision.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.tv_list_item, parent, false);
        return new AdapterForTelevision.ViewHolder(view);
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(AdapterForTelevision.ViewHolder holder, int position)
    {
        Television tv = televisionArray.get(position);
        holder.txtTvName.setText(tv.getName());
        // This default icon stays in place if the online load below throws before setting its
        // placeholder.
        holder.imgTVImage.setImageResource(R.drawable.television_icon_list);

        // Set favorite icon
        if(tv.getIsFavorite() == 0)
        {
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon);
        }
        else
        {
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon_sel);
        }


        // Set up image
        if(tv.getLogo().isEmpty())
        {
            // if no online logo is found then use the local image
            holder.imgTVImage.setImageResource(tv.getLocalImage());
        }
        else
        {
            // Load the online image
            try
            {
                // Any exception from starting the load is ignored, so the row keeps the icon that
                // was already set.
                Picasso.get().load(tv.getLogo()).placeholder(R.drawable.television_icon_list).error(R.drawable.television_icon_list).into(holder.imgTVImage);
            }
            catch (Exception e)
            {

            }

        }

    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return televisionArray.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView txtTvName;
        public ImageView imgTVImage;
        public ImageView imgFavorites;


        public ViewHolder(View itemView) {
            super(itemView);
            txtTvName = itemView.findViewById(R.id.txtTvName);
            imgTVImage = itemView.findViewById(R.id.imgTvImage);
            imgFavorites = itemView.findViewById(R.id.imgFavorites);


            // set on click listener
            itemView.findViewById(R.id.rlForFavoriteRadio).setOnClickListener(this);

            // set on click listener for favorite event
            imgFavorites.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row was removed before
            // layout.
            onListItemClick.onItemClick(view, getAdapterPosition());
        }
    }
}
