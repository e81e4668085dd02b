/*
 * Shows safety advice stored as an HTML string resource, rendered into a TextView with a custom
 * tag handler, and sets the screen title. The title is set in onActivityCreated on any activity
 * and set again in onStart through SinglePanActivity. Because onStart casts the host, this
 * fragment must be shown inside a SinglePanActivity.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.SinglePanActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.HtmlTagHandler;

public class ConseilsSecuriteFragment extends BaseFragment {

    public static ConseilsSecuriteFragment newInstance() {
        ConseilsSecuriteFragment fragment = new ConseilsSecuriteFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null)
            getActivity().setTitle(getResources().getString(R.string.conseils_de_securite));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conseils_securite;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        String securite_body = String.valueOf(getActivity().getResources().getString(R.string.conseil_securite_body));
        TextView message = (TextView) v.findViewById(R.id.message);
        // With a null image getter, images in the HTML get no picture, and tags that Html does not
        // know are handed to HtmlTagHandler.
        message.setText(Html.fromHtml(securite_body, null, new HtmlTagHandler()));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((SinglePanActivity) getActivity()).setTtitle(getResources().getString(R.string.conseils_de_securite));
    }
}
