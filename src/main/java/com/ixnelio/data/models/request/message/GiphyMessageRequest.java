package com.ixnelio.data.models.request.message;

import com.ixnelio.additions.giphy.models.Data;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message that carries a GIF: service type 1 (Giphy), the GIF's id and its whole Giphy item.
 */
public class GiphyMessageRequest extends MessageRequest {

    @SerializedName("service_type")
    private int serviceType;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("data")
    private Data data;

    public GiphyMessageRequest withServiceType(int serviceType) {
        this.serviceType = serviceType;
        return this;
    }

    public GiphyMessageRequest withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public GiphyMessageRequest withData(Data data) {
        this.data = data;
        return this;
    }
}
