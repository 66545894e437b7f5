/*
 * Shows a searchable list of gender labels and writes the chosen one into the GenderPreference
 * being edited. newInstance packs the model as JSON into the arguments, and the base class parses
 * it back when the view is created. onViewCreated calls super first, so the model is ready before
 * the list is wired. Each keystroke runs the adapter's filter, which matches titles
 * case-insensitively by substring. Tapping an item stores its title as the model's alternate,
 * notifies the listener and returns to the gender settings screen.
 */
package com.ixnelio.fragment.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.callbacks.ItemClickListener;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GenderSearchFragment extends AbstractGenderSettings {

    /**
     * Rejects a null model up front. The model travels only as its JSON string under ARG_GENDER.
     */
    public static GenderSearchFragment newInstance(GenderPreference model) throws Exception {
        if (model == null) {
            throw new NullPointerException("Model is required");
        }

        GenderSearchFragment digitFragment = new GenderSearchFragment();
        Bundle args = new Bundle();
        String genderStr = model.toJson();
        args.putString(ARG_GENDER, genderStr);

        digitFragment.setArguments(args);
        return digitFragment;
    }

    private RecyclerView mRecyclerView;
    private EditText mSearchText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mParentView because onViewCreated and onSelectGender find their child views
        // through it.
        mParentView = inflater.inflate(R.layout.fragment_gender_search, container, false);

        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: the base class parses mGenderModel here.
        super.onViewCreated(view, savedInstanceState);

        mSearchText = (EditText) mParentView.findViewById(R.id.search);

        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParentView.getContext(), LinearLayoutManager.VERTICAL, false));

        final Adapter adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);

        mParentView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the text fires the TextWatcher, which filters with an empty string;
                // every title contains it, so the full list comes back.
                mSearchText.setText("");
            }
        });

        mParentView.findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().onBackPressed();
            }
        });

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void OnItemClick(Object data) {
                // Only DataHolder items lead to a selection; any other click payload is ignored.
                if (data instanceof DataHolder) {
                    onSelectGender((DataHolder) data);
                }
            }
        });

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter runs the matching on a worker thread and publishes the result on the UI
                // thread.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String[] names = new String[]{"Agender", "Androgyne", "Androgynous", "Bigender", "Female to Male", "FTM", "Gender Fluid", "Gender Nonconforming", "Gender Questioning", "Gender Variant", "Genderqueer", "Male to Female", "MTF", "Neither", "Neutrois", "Non-binary", "Other", "Pangender", "Trans", "Trans Man", "Trans Person", "Trans Woman", "Transfeminine", "Transgender", "Transgender Female", "Transgender Male", "Transgender Man", "Transgender Person", "Transgender Woman", "Transmasculine", "Transsexual", "Transsexual Female", "Transsexual Male", "Transsexual Man", "Transsexual Person", "Transsexual Woman", "Two-Spirit"};
        List<DataHolder> list = new ArrayList<>();
        // Each item's id is its index in names, so "Agender" gets 0 and "Androgyne" gets 1.
        for (int i = 0; i < names.length; i++) {
            list.add(new DataHolder(i, names[i]));
        }

        adapter.update(list);
    }

    /**
     * Does nothing if the model failed to parse. The listener is notified before the screen
     * switches away.
     */
    private void onSelectGender(DataHolder data) {
        if (mGenderModel != null) {
            ScreenUtils.hideKeyboard(mParentView.getContext(), mParentView);

            mGenderModel.setAlternate(data.getTitle());
            notifyChanged(mGenderModel);

            getMainActivity().showGenderSettings();
        }
    }

    /**
     * Keeps the full list in mItems and the visible subset in mFilteredItems. Every position and
     * count refers to mFilteredItems.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.DataViewHolder> implements Filterable {

        private ItemFilter mFilter = new ItemFilter();

        private List<DataHolder> mItems = new ArrayList<>();

        private List<DataHolder> mFilteredItems = new ArrayList<>();

        private ItemClickListener mClickListener;

        @Override
        public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(DataViewHolder.LAYOUT, parent, false);
            return new DataViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DataViewHolder holder, final int position) {
            // The position is captured when the row is bound, and the click looks it up in
            // mFilteredItems again, with any failure reported.
            holder.update(mFilteredItems.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        try {
                            DataHolder dataHolder = mFilteredItems.get(position);
                            mClickListener.OnItemClick(dataHolder);
                        } catch (Exception e) {
                            Logger.report(e);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFilteredItems.size();
        }

        /**
         * Resets both lists to the same contents, which clears any active filter. A null or empty
         * list leaves the adapter empty.
         */
        public void update(List<DataHolder> data) {
            mItems.clear();
            mFilteredItems.clear();

            if (data != null && data.size() > 0) {
                mItems.addAll(data);
                mFilteredItems.addAll(data);
            }

            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            mClickListener = listener;
        }

        private class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Both sides are lowercased, so "fem" keeps "Female to Male", "Male to Female",
                // "Transfeminine", "Transgender Female" and "Transsexual Female".
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // Iterates a copy so the worker thread does not walk the live mItems that update
                // can clear.
                final List<DataHolder> list = mItems == null ? new ArrayList<DataHolder>() : new ArrayList<>(mItems);

                int count = list.size();
                final ArrayList<DataHolder> nlist = new ArrayList<>(count);

                DataHolder filterableString;

                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    if (filterableString.getTitle().toLowerCase().contains(filterString)) {
                        nlist.add(filterableString);
                    }
                }

                results.values = nlist;
                results.count = nlist.size();

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the reference is swapped, so mItems stays whole for the next filter.
                mFilteredItems = (ArrayList<DataHolder>) results.values;
                notifyDataSetChanged();
            }

        }

        public class DataViewHolder extends RecyclerView.ViewHolder {

            /**
             * Row layout inflated by onCreateViewHolder.
             */
            public static final int LAYOUT = R.layout.view_holder_gender_item;

            public DataViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Looks up the title view on every bind.
             */
            public void update(DataHolder holder) {
                TextView textView = (TextView) itemView.findViewById(R.id.title);
                textView.setText(holder.getTitle());
            }
        }
    }

    /**
     * One list entry: the position it had in the original names array and its display title.
     */
    public class DataHolder {
        private int mId;
        private String mTitle = "";

        public DataHolder(int id, String title) {
            mId = id;
            mTitle = title;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }
}
