/*
 * Holds a slider image URL that only its setter writes.
 */
package com.seltavan.classifiedads;

public class SliderUtils {

    String sliderImageUrl;

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }
}
