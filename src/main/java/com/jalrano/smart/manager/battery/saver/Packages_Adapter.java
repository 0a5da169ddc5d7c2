/*
 * RecyclerView adapter that shows each AndroidAppProcess as a packages_items row with its name and
 * app icon. It keeps the list object passed in rather than a copy, so Packages can clear that list
 * and call notifyDataSetChanged to empty the display.
 */
package com.jalrano.smart.manager.battery.saver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class Packages_Adapter extends RecyclerView.Adapter<Packages_Adapter.MyViewHolder> {

    private List<AndroidAppProcess> list;
    private LayoutInflater inflater;
    private Context context;

    public Packages_Adapter(List<AndroidAppProcess> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.packages_items, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.textView_packages.setText(list.get(position).name);
        Drawable drawable = null;
        try {
            // The process name serves as the package name for the icon lookup. When no app
            // matches, drawable stays null and the row's image is cleared, so a recycled row never
            // keeps another app's icon.
            drawable = context.getPackageManager().getApplicationIcon(list.get(position).name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.package_icon.setImageDrawable(drawable);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView_packages;
        ImageView package_icon;

        public MyViewHolder(View itemView) {
            super(itemView);

            textView_packages = itemView.findViewById(R.id.textview_packages);
            package_icon = itemView.findViewById(R.id.package_icon);

        }
    }
}
