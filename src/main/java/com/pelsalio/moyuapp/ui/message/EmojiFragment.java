/*
 * Shows the first emoji of one category of the emoji library in a grid, followed by one delete
 * cell, and writes taps into the EmojiEditText passed in through setEditText. The adapter is built
 * inline when the fragment's view is created. Every cell is a recycled ImageView whose click
 * action is bound again for each position.
 */
package com.pelsalio.moyuapp.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.utils.PUtil;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.ios.category.SmileysAndPeopleCategory;

/**
 * The emoji page of the chat input: a grid of emoji; a tap types one into the edit text, the
 * last cell deletes backwards.
 */
public class EmojiFragment extends Fragment {
    /**
     * The most emoji cells shown; with a category of 200 emoji the grid shows 47 emoji plus the
     * delete cell, 48 cells in all.
     */
    private static final int COUNT = 47;

    private EmojiEditText editText;

    /**
     * Must be set for taps to have any effect; until then clicks are ignored.
     */
    public void setEditText(EmojiEditText editText) {
        this.editText = editText;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        GridView grid = view.findViewById(R.id.gv_emoji);
        Emoji[] all = new SmileysAndPeopleCategory().getEmojis();
        // Math.min keeps the copy within the category when it holds fewer than COUNT emoji.
        final Emoji[] emojis = new Emoji[Math.min(COUNT, all.length)];
        System.arraycopy(all, 0, emojis, 0, emojis.length);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell for delete, always at the last position.
                return emojis.length + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell has no item, hence null.
                return position < emojis.length ? emojis[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView, so padding, size, image and listener are set again
                // on every bind to match the new position.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int pad = PUtil.dip2px(6);
                iv.setPadding(pad, pad, pad, pad);
                iv.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PUtil.dip2px(40)));
                if (position < emojis.length) {
                    iv.setImageDrawable(emojis[position].getDrawable(parent.getContext()));
                } else {
                    iv.setImageResource(R.mipmap.emoji_delete);
                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editText == null) {
                            return;
                        }
                        if (position < emojis.length) {
                            editText.input(emojis[position]);
                        } else {
                            editText.backspace();
                        }
                    }
                });
                return iv;
            }
        });
        return view;
    }
}
