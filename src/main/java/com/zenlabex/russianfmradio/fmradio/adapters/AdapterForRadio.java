/*
 * Binds a list of RadioObject rows into a RecyclerView, inflating one radio_list_item row per
 * entry and filling it with name, type, language, bit rate, frequency, a merged address line, a
 * favorite icon and a remotely loaded logo. The constructor casts the context to OnListItemClick,
 * so the context must implement that interface or construction throws ClassCastException.
 * ViewHolder is an inner class, so it reads the adapter's context and onListItemClick directly.
 * Clicks on the favorite image and on the rlForFavoriteRadio view both reach the same callback
 * with the row position, and the receiver tells them apart by the view passed in.
 */
package com.zenlabex.russianfmradio.fmradio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.interfaces.OnListItemClick;
import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterForRadio extends RecyclerView.Adapter<AdapterForRadio.ViewHolder>
{
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the caller's list
     * as it is now, and changes to it need the usual RecyclerView notify calls to show.
     */
    private ArrayList<RadioObject> radioArray;
    private LayoutInflater mInflater;
    private OnListItemClick onListItemClick;

    private Context context;
    // data is passed into the constructor
    public AdapterForRadio(Context context, ArrayList<RadioObject> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.radioArray = data;
        // A context that does not implement OnListItemClick makes this cast throw.
        onListItemClick = (OnListItemClick) context;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterForRadio.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.radio_list_item, parent, false);
        return new AdapterForRadio.ViewHolder(view);
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(AdapterForRadio.ViewHolder holder, int position)
    {
        RadioObject radio = radioArray.get(position);
        holder.txtRadioName.setText(radio.getRadioName());

        holder.txtRadioType.setText(radio.getRadioType());
        holder.txtRadioLanguage.setText(radio.getRadioLanguage());

        // For example, a data rate of "128" is shown as "Bit Rate: 128kb/s".
        String dataRate = "Bit Rate: " + radio.getRadioDataRate() + "kb/s";
        holder.txtBitRate.setText(dataRate);

        holder.txtFrequency.setText(radio.getRadioFrequency().trim());


        // The comparisons use trimmed values while the text shown is untrimmed. Address1 "Moscow",
        // address2 "Moscow" and country "Russia" give "Moscow, Russia". If the country is also
        // "Moscow", only "Moscow" is shown. Address2 "Tver" gives "Moscow, Tver". Address1,
        // address2 and country must be non-null, because trim is called on each.
        if(radio.getRadioAddress1().trim().equals(radio.getRadioAddress2().trim()))
        {
            // As both the address are same we must not show both
            if(radio.getRadioAddress1().trim().equals(radio.getRadioCountry().trim()))
            {
                // Also the country is same so show country only
                holder.txtRadioAddress.setText(radio.getRadioAddress1());
            }
            else
            {
                // The other country is different so show both
                String address = radio.getRadioAddress1() + ", " + radio.getRadioCountry();
                holder.txtRadioAddress.setText(address);
            }
        }
        else
        {
            // Both the addresses are different so show both
            String address = radio.getRadioAddress1() + ", " + radio.getRadioAddress2();
            holder.txtRadioAddress.setText(address);
        }


        // Set favorite icon
        if(radio.getIsFavorite() == 0)
        {
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon);
        }
        else
        {
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon_sel);
        }

        // Set the radio icon
        String radioImageUrl = Constants.RADIO_IMAGE_BASE_URL + radio.getRadioImage();
        // The URL is the image name appended to the base URL. The red radio icon shows while
        // loading and stays if the load fails, so a recycled row never keeps another station's
        // logo.
        Picasso.get().load(radioImageUrl).placeholder(R.drawable.radio_icon_red).error(R.drawable.radio_icon_red).into(holder.imgRadioImage);

    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return radioArray.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView txtRadioName;
        public TextView txtRadioType;
        public TextView txtRadioAddress;
        public TextView txtRadioLanguage;
        public TextView txtBitRate;
        public TextView txtFrequency;

        public CircleImageView imgRadioImage;
        public ImageView imgFavorites;



        /**
         * Views are looked up once per holder and reused each time the holder is rebound.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtRadioName = itemView.findViewById(R.id.txtRadioName);
            txtRadioType = itemView.findViewById(R.id.txtRadioType);
            txtRadioAddress = itemView.findViewById(R.id.txtRadioAddress);
            txtRadioLanguage = itemView.findViewById(R.id.txtRadioLanguage);
            txtBitRate = itemView.findViewById(R.id.txtBitRate);
            txtFrequency = itemView.findViewById(R.id.txtFrequency);

            imgRadioImage = itemView.findViewById(R.id.imgRadioImage);
            imgFavorites = itemView.findViewById(R.id.imgFavorites);

            // The favorite image and the row container share this listener, so both reach onClick.
            imgFavorites.setOnClickListener(this);

            // set on click listener
            itemView.findViewById(R.id.rlForFavoriteRadio).setOnClickListener(this);

            // Fonts are loaded for every new holder. If loading fails, the exception is swallowed
            // and the text views keep their default typeface.
            try
            {
                Typeface typefaceNormal = ResourcesCompat.getFont(context, R.font.roboto_condensed_regular);
                Typeface typefaceBold = ResourcesCompat.getFont(context, R.font.roboto_condensed_bold);

                txtRadioName.setTypeface(typefaceBold);

                txtRadioAddress.setTypeface(typefaceNormal);
                txtRadioType.setTypeface(typefaceNormal);
                txtRadioLanguage.setTypeface(typefaceNormal);
                txtBitRate.setTypeface(typefaceNormal);
                txtFrequency.setTypeface(typefaceNormal);
            }
            catch (Exception e)
            {
            }


        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
            // before layout, and that value is passed on as is.
            if(onListItemClick != null)
            {
                // Call the interface on click method
                onListItemClick.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
