/*
 * Shows a list of Contacto items in a RecyclerView, one R.layout.elemento row each, with photo,
 * name and number. The adapter keeps the context in a static field because the static ViewHolder
 * reads it to load the font and colours and to size text from the screen width. Each new adapter
 * therefore replaces the context that every holder uses. Tapping a row opens IndividualActivity
 * for that contact and finishes the current screen.
 */
package com.evvevik.blockspamcaller.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.blockspamcaller.IndividualActivity;
import com.evvevik.blockspamcaller.MenuActivity;
import com.evvevik.blockspamcaller.R;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.ViewHolder> {

    /**
     * Static and set by the constructor. It must be an Activity, because row clicks cast it in
     * order to finish the hosting screen.
     */
    static Context context;
    List<Contacto> c;
    SharedPreferences prefe;
    String st_nombre = "",st_numero ="";


    //constructor
    public RVAdapter (List<Contacto> c,Context context) {
        this.c = c;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return c.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elemento, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        viewHolder.imagencontacto.setImageBitmap(c.get(i).getFoto());
        viewHolder.nombre.setText(c.get(i).getNombre());
        viewHolder.numero.setText(c.get(i).getNumero());

        prefe = PreferenceManager.getDefaultSharedPreferences(context);

        viewHolder.cv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If anything here throws, such as a context that is not an Activity, the catch
                // opens MenuActivity instead.
                try {
                    st_nombre = c.get(i).getNombre();
                    st_numero = c.get(i).getNumero();
                    Intent i = new Intent(context, IndividualActivity.class);
                    i.putExtra("nombre",st_nombre);
                    i.putExtra("numero",st_numero);
                    context.startActivity(i);
                    ((Activity) context).finish();

                } catch (Exception e) {
                    Intent i = new Intent(context, MenuActivity.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagencontacto;
        TextView nombre;
        TextView numero;
        LinearLayout cv;

        ViewHolder(View itemView) {
            super(itemView);
            imagencontacto = (ImageView)itemView.findViewById(R.id.iv_contacto);
            nombre = (TextView)itemView.findViewById(R.id.nombreContacto);
            numero = (TextView)itemView.findViewById(R.id.tvtelefono);
            cv = (LinearLayout)itemView.findViewById(R.id.cv);
            // Loads the "gruesa.otf" asset through the static context for every holder created.
            nombre.setTypeface(Typeface.createFromAsset(context.getAssets(), "gruesa.otf"));
            // Integer division happens before the cast. A 1080-pixel-wide screen gives 1080/14 =
            // 77 px for the name and 1080/18 = 60 px for the number, set in raw pixels.
            float dim_nombre = (float) (context.getResources().getDisplayMetrics().widthPixels/14);
            nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX,dim_nombre);
            nombre.setTextColor(context.getResources().getColor(R.color.negro));

            float dim_numero = (float) (context.getResources().getDisplayMetrics().widthPixels/18);
            numero.setTextSize(TypedValue.COMPLEX_UNIT_PX,dim_numero);
            numero.setTextColor(context.getResources().getColor(R.color.gris));


        }
    }
}
