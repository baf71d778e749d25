/*
 * Builds list rows for audio files held as maps, filling each row's two text views from the map
 * values stored under MediaStore's display-name and artist column keys. getView inflates
 * item_music only when no recycled view is offered, and keeps the two text views in a ViewHolder
 * set as the view's tag, so a recycled row skips the findViewById lookups.
 */
package com.ixmevex.intelligence.adapter;

import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmevex.intelligence.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of audio files, each a map keyed by MediaStore column name: the display name over the
 * artist.
 */
public class MusicListAdapter extends BaseListAdapter<HashMap<String, String>> {

    public MusicListAdapter(List<HashMap<String, String>> musics) {
        super(musics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_music_name);
            holder.artist = convertView.findViewById(R.id.tv_music_artist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A map without one of the two keys returns null from get, and that null goes straight to
        // setText.
        HashMap<String, String> music = data.get(position);
        holder.name.setText(music.get(MediaStore.Audio.Media.DISPLAY_NAME));
        holder.artist.setText(music.get(MediaStore.Audio.Media.ARTIST));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView artist;
    }
}
