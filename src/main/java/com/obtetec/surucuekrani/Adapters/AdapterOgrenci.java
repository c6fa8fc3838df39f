package com.obtetec.surucuekrani.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.surucuekrani.Model.OgrenciModel;
import com.obtetec.surucuekrani.R;

import java.util.Collections;
import java.util.List;

/**
 * Shows OgrenciModel items as mini cards and reports taps with the item and its adapter position.
 */
public class AdapterOgrenci extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an empty list so getItemCount is 0 before the constructor assigns data; the list
     * is used by reference.
     */
    List<OgrenciModel> data = Collections.emptyList();
    OgrenciModel current;
    int currentPos = 0;
    CustomItemClickListener listener;

    // Initialize context, data and click listener
    public AdapterOgrenci(Context context, List<OgrenciModel> data,CustomItemClickListener listener){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener=listener;

    }

    // Inflate the layout when ViewHolder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ogrencicardmini_layout,parent,false);
        MyHolder holder=new MyHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not bind time, so the item stays right after
                // inserts, moves or removals shift the list. A row being removed has none.
                if (holder.getAdapterPosition()==RecyclerView.NO_POSITION) return;
                OgrenciModel current=data.get(holder.getAdapterPosition());
                AdapterOgrenci.this.listener.onItemClick(current,holder.getAdapterPosition());


            }
        });

        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


        MyHolder holder=(MyHolder) viewHolder;

        // Get current position of item in RecyclerView to bind data and assign values from list
        OgrenciModel current=data.get(position);

        holder.ogrenciAdSoyad.setText(current.adSoyad);
        // The sequence number is 1-based: position 0 shows "1".
        holder.siraNo.setText(""+(position+1));

        //Telefon Ayarlama
        if (current.smsTelefon.length()==10){
            String smsTel="0 ("+current.smsTelefon.substring(0,3)+") "+current.smsTelefon.substring(3,6)+" "+current.smsTelefon.substring(6,8)+" "+current.smsTelefon.substring(8,10);
            holder.telefonNo.setText(smsTel);
        }else{
            holder.telefonNo.setText(current.smsTelefon);
        }
        // Holders are recycled, so the image is set for every cinsiyet.
        holder.fotograf.setImageResource(current.cinsiyet==1 ? R.drawable.ogrenci_bayan : R.drawable.ogrenci_bay);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // ViewHolder class for recyclerView
    public class MyHolder extends RecyclerView.ViewHolder{

        public TextView ogrenciAdSoyad;
        public TextView telefonNo;
        public CardView card;
        public ImageView fotograf;
        public TextView siraNo;

        public int currentDurum;
        public MyHolder(View itemView) {
            super(itemView);
            card=itemView.findViewById(R.id.cardView);
            ogrenciAdSoyad=itemView.findViewById(R.id.ogrenciAdSoyad);
            telefonNo=itemView.findViewById(R.id.telefonNo);
            fotograf=itemView.findViewById(R.id.fotograf);
            siraNo=itemView.findViewById(R.id.siraNo);
            currentDurum=0;
        }


    }
}
