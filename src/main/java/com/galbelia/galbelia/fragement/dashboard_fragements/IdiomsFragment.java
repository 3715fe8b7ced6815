/*
 * Shows a vertical scrolling list of six fixed idiom levels, each built from a title, a mastery
 * caption, a "1" string and a number. onCreateView inflates the layout, looks up the RecyclerView,
 * then creates an empty list and an adapter over it and fills the list afterward. The order
 * matters: the view lookup must come before the RecyclerView setup, and the list and adapter must
 * exist before any items are added.
 */
package com.galbelia.galbelia.fragement.dashboard_fragements;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.adapter.IdiomsAdapter;
import com.galbelia.galbelia.data.Idioms;

import java.util.ArrayList;

public class IdiomsFragment extends Fragment {

    private Context context;
    private IdiomsAdapter idiomsAdapter;
    private ArrayList<Idioms> idioms;
    RecyclerView idioms_rv;

    public IdiomsFragment() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ideoms, container, false);
        // The inflater's context is kept for the layout manager and the adapter built later.
        context = inflater.getContext();
        initializeView(view);
        initializeRecyclerView();
        return view;
    }

    private void initializeView (View view) {
        idioms_rv = view.findViewById(R.id.idioms_rv);
    }

    /**
     * Items go into the list already given to the adapter, so notifyDataSetChanged is needed to
     * make them appear.
     */
    private void setUpDataForIdioms () {
        idioms.add(new Idioms("Basic I","2 of 39 idioms mastered", "1",5));
        idioms.add(new Idioms("Basic II","0 of 38 idioms mastered", "1",0));
        idioms.add(new Idioms("Medium I","4 of 30 idioms mastered", "1",10));
        idioms.add(new Idioms("Medium II","0 of 30 idioms mastered", "1",0));
        idioms.add(new Idioms("Advanced I","0 of 39 idioms mastered", "1",0));
        idioms.add(new Idioms("Advanced II","0 of 33 idioms mastered", "1",0));
        idiomsAdapter.notifyDataSetChanged();

    }

    private void initializeRecyclerView() {
        // A fresh list each time the view is created keeps a recreated view from showing the six
        // entries twice.
        idioms = new ArrayList<>();
        idioms_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        idiomsAdapter = new IdiomsAdapter(idioms, context);
        idioms_rv.setAdapter(idiomsAdapter);
        setUpDataForIdioms();
    }
}
