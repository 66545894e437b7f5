// Stand-in for Google Places' AutocompleteFilter (com.google.android.gms.location.places.AutocompleteFilter):
// the local server does not filter predictions by type, so the filter carries nothing to it.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }

    public static final class Builder {
        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
