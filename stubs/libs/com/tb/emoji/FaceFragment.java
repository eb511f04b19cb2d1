// Stand-in for the unavailable com.tb.emoji library: the emoji panel, a grid of the emoji plus a delete key, reporting to its host activity.
package com.tb.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class FaceFragment extends Fragment {
    private OnEmojiClickListener listener;

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    /** The host activity is the listener, when it is one. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmojiClickListener) listener = (OnEmojiClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(6);
        ArrayList<String> keys = new ArrayList<>();
        for (String[] emoji : EmojiUtil.EMOJI) keys.add(emoji[1]);
        keys.add("删除");
        grid.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, keys));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) return;
                if (position < EmojiUtil.EMOJI.length) {
                    listener.onEmojiClick(new Emoji(EmojiUtil.EMOJI[position][0]));
                } else {
                    listener.onEmojiDelete();
                }
            }
        });
        return grid;
    }

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);
    }
}
