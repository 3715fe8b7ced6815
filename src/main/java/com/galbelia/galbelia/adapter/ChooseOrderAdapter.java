package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.TestOptions;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

/**
 * Options of a choose-order question. Each row shows the option and a spinner of places ("-" for
 * none, then 1 to the number of options); the chosen place is written to the option's order, 0
 * for none.
 */
public class ChooseOrderAdapter extends RecyclerView.Adapter<ChooseOrderAdapter.ViewHolder> {

    private ArrayList<TestOptions> testOptions;
    private Context context;
    /**
     * Built once in the constructor from the option count at that time. For 4 options it is ["-",
     * "1", "2", "3", "4"].
     */
    private ArrayList<String> places;

    public ChooseOrderAdapter(ArrayList<TestOptions> testOptions, Context context) {
        this.testOptions = testOptions;
        this.context = context;
        places = new ArrayList<>();
        places.add("-");
        // getItemCount is already safe here because testOptions is set just above. A null list
        // gives only "-".
        for (int i = 1; i <= getItemCount(); i++) {
            places.add(String.valueOf(i));
        }
    }

    public ArrayList<TestOptions> getTestOptions() {
        return testOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.option_text.setText(testOptions.get(position).getValue());
        // The order is used as the spinner index: 0 selects "-" and n selects "n". It must stay
        // between 0 and the number of options.
        holder.order_sp.setSelection(testOptions.get(position).getOrder());
    }

    @Override
    public int getItemCount() {
        return testOptions != null ? testOptions.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MathView option_text;
        Spinner order_sp;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            option_text = itemView.findViewById(R.id.option_text);
            order_sp = itemView.findViewById(R.id.order_sp);
            // Each holder gets its own adapter over the shared places list.
            order_sp.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, places));
            order_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int place, long id) {
                    // The spinner's place is always the bound option's own order, so a call that
                    // comes after a rebind writes the same value again.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The spinner index becomes the order, so "-" stores 0. Places are not
                        // exclusive: two options may hold the same number.
                        testOptions.get(getAdapterPosition()).setOrder(place);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
