/*
 * Gson model of one page of election candidates: the candidate list, which starts empty when the
 * data key is absent, plus paging links.
 */
package com.ixnelio.data.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CandidatesResponse {

    @SerializedName("data")
    private List<ElectionCandidate> data = new ArrayList<>();

    @SerializedName("paging")
    private Paging paging;

    public List<ElectionCandidate> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }
}
