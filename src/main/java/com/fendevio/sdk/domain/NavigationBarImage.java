/*
 * Serializable holder of three int image values: portrait, portrait selected and landscape.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

public class NavigationBarImage implements Serializable {
    //竖屏图片
    int imageVertical;
    //竖屏选中状态
    int imageVerticalSelected;
    //横屏图片
    int imageHorizontal;

    public int getImageVertical() {
        return imageVertical;
    }

    public void setImageVertical(int imageVertical) {
        this.imageVertical = imageVertical;
    }

    public int getImageVerticalSelected() {
        return imageVerticalSelected;
    }

    public void setImageVerticalSelected(int imageVerticalSelected) {
        this.imageVerticalSelected = imageVerticalSelected;
    }

    public int getImageHorizontal() {
        return imageHorizontal;
    }

    public void setImageHorizontal(int imageHorizontal) {
        this.imageHorizontal = imageHorizontal;
    }

    /**
     * All three arguments are int, so a swapped order still compiles and stores the values in the
     * wrong fields.
     */
    public NavigationBarImage(int imageVertical, int imageVerticalSelected, int imageHorizontal) {
        this.imageVertical = imageVertical;
        this.imageVerticalSelected = imageVerticalSelected;
        this.imageHorizontal = imageHorizontal;
    }
    /**
     * Leaves all three values at 0.
     */
    public NavigationBarImage(){

    }
}
