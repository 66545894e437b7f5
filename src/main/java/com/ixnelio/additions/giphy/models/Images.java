/*
 * Gson maps a JSON object of image variants onto this class, binding each field to the key named
 * in its @SerializedName annotation, and every field has a getter and a setter. Gson matches
 * fields by that key, not by where they are declared, so fields placed between accessors map the
 * same way as those at the top. A key missing from the JSON leaves its field null, and its getter
 * then returns null, so callers must check each variant they read.
 */
package com.ixnelio.additions.giphy.models;

import com.google.gson.annotations.SerializedName;

public class Images {

    /**
     * The annotation fixes the JSON key, so a Java field can be renamed without breaking the
     * mapping as long as the annotation string stays the same.
     */
    @SerializedName("fixed_height")
    private ImageVariant fixed_height;

    @SerializedName("fixed_height_downsampled")
    private ImageVariant fixed_height_downsampled;

    @SerializedName("fixed_width")
    private ImageVariant fixed_width;

    @SerializedName("fixed_width_downsampled")
    private ImageVariant fixed_width_downsampled;

    @SerializedName("downsized")
    private ImageVariant downsized;

    @SerializedName("downsized_large")
    private ImageVariant downsized_large;

    @SerializedName("downsized_medium")
    private ImageVariant downsized_medium;

    @SerializedName("original")
    private ImageVariant original;

    @SerializedName("looping")
    private ImageVariant looping;

    /**
     * Getters return the stored reference as it is; setters replace it with the given reference,
     * null included.
     */
    public ImageVariant getFixed_height() {
        return fixed_height;
    }

    public void setFixed_height(ImageVariant fixed_height) {
        this.fixed_height = fixed_height;
    }

    public ImageVariant getFixed_height_still() {
        return fixed_height_still;
    }

    public void setFixed_height_still(ImageVariant fixed_height_still) {
        this.fixed_height_still = fixed_height_still;
    }

    /**
     * Declared after its accessors; Java resolves fields across the whole class body, so the
     * accessors above compile and work as if it came first.
     */
    @SerializedName("fixed_height_still")
    private ImageVariant fixed_height_still;


    public ImageVariant getFixed_height_downsampled() {
        return fixed_height_downsampled;
    }

    public void setFixed_height_downsampled(ImageVariant fixed_height_downsampled) {
        this.fixed_height_downsampled = fixed_height_downsampled;
    }

    public ImageVariant getFixed_width() {
        return fixed_width;
    }

    public void setFixed_width(ImageVariant fixed_width) {
        this.fixed_width = fixed_width;
    }

    public ImageVariant getFixed_width_still() {
        return fixed_width_still;
    }

    public void setFixed_width_still(ImageVariant fixed_width_still) {
        this.fixed_width_still = fixed_width_still;
    }

    /**
     * Each variant and its still counterpart are read from separate keys; nothing here copies one
     * into the other when only one of them is present.
     */
    @SerializedName("fixed_width_still")
    private ImageVariant fixed_width_still;

    public ImageVariant getFixed_width_downsampled() {
        return fixed_width_downsampled;
    }

    public void setFixed_width_downsampled(ImageVariant fixed_width_downsampled) {
        this.fixed_width_downsampled = fixed_width_downsampled;
    }

    public ImageVariant getFixed_height_small() {
        return fixed_height_small;
    }

    public void setFixed_height_small(ImageVariant fixed_height_small) {
        this.fixed_height_small = fixed_height_small;
    }

    /**
     * The small variants follow the same pattern: one annotated field, one getter and one setter,
     * each matched by its exact key.
     */
    @SerializedName("fixed_height_small")
    private ImageVariant fixed_height_small;

    public ImageVariant getFixed_height_small_still() {
        return fixed_height_small_still;
    }

    public void setFixed_height_small_still(ImageVariant fixed_height_small_still) {
        this.fixed_height_small_still = fixed_height_small_still;
    }

    @SerializedName("fixed_height_small_still")
    private ImageVariant fixed_height_small_still;


    public ImageVariant getFixed_width_small() {
        return fixed_width_small;
    }

    public void setFixed_width_small(ImageVariant fixed_width_small) {
        this.fixed_width_small = fixed_width_small;
    }

    @SerializedName("fixed_width_small")
    private ImageVariant fixed_width_small;

    public ImageVariant getFixed_width_small_still() {
        return fixed_width_small_still;
    }

    public void setFixed_width_small_still(ImageVariant fixed_width_small_still) {
        this.fixed_width_small_still = fixed_width_small_still;
    }

    @SerializedName("fixed_width_small_still")
    private ImageVariant fixed_width_small_still;

    /**
     * No constructor sets any field, so a new Images holds only nulls until Gson or the setters
     * fill it.
     */
    @SerializedName("downsized_still")
    private ImageVariant downsized_still;

    @SerializedName("original_still")
    private ImageVariant original_still;

    public ImageVariant getDownsized() {
        return downsized;
    }

    public void setDownsized(ImageVariant downsized) {
        this.downsized = downsized;
    }

    public ImageVariant getDownsized_still() {
        return downsized_still;
    }

    public void setDownsized_still(ImageVariant downsized_still) {
        this.downsized_still = downsized_still;
    }

    public ImageVariant getDownsized_large() {
        return downsized_large;
    }

    public void setDownsized_large(ImageVariant downsized_large) {
        this.downsized_large = downsized_large;
    }

    public ImageVariant getDownsized_medium() {
        return downsized_medium;
    }

    public void setDownsized_medium(ImageVariant downsized_medium) {
        this.downsized_medium = downsized_medium;
    }

    public ImageVariant getOriginal() {
        return original;
    }

    public void setOriginal(ImageVariant original) {
        this.original = original;
    }

    public ImageVariant getOriginal_still() {
        return original_still;
    }

    public void setOriginal_still(ImageVariant original_still) {
        this.original_still = original_still;
    }

    /**
     * Mapped like the others; a response without this key leaves it null even when other variants
     * are set.
     */
    public ImageVariant getLooping() {
        return looping;
    }

    public void setLooping(ImageVariant looping) {
        this.looping = looping;
    }
}
