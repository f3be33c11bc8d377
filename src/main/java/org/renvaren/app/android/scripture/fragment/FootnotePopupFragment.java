/*
 * Dialog fragment that shows a footnote's text as a single TextView on a given background colour.
 */
package org.renvaren.app.android.scripture.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.renvaren.app.lib.scripture.model.FootnoteInfo;

public class FootnotePopupFragment extends DialogFragment
{
    private FootnoteInfo footnoteInfo;

    /**
     * Text and colour go into the arguments bundle, which the fragment framework keeps when it
     * recreates the fragment.
     */
    public static FootnotePopupFragment newInstance(String footnote, int backColor) {
        FootnotePopupFragment fragment = new FootnotePopupFragment();
        Bundle args = new Bundle();
        args.putString("footnote", footnote);
        args.putInt("backColor", backColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held only in a field, so unlike the arguments it is not restored after recreation.
     */
    public void setFootnoteInfo(FootnoteInfo info) {
        footnoteInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, not inflated, from the two argument values.
        TextView text = new TextView(getActivity());
        text.setText(getArguments().getString("footnote"));
        text.setBackgroundColor(getArguments().getInt("backColor"));
        return text;
    }
}
