package com.ixnelio.data.models.request;

/**
 * A request body without fields; it is sent as {}.
 */
public class EmptyRequest {
}
