/*
 * Serializable wrapper whose single field, data, holds a NavigationList. That list carries a list
 * of NavigationData entries plus several image, URL and flag values. Both nested types are inner
 * (non-static) classes, so each instance needs an enclosing MainNavigationBarIcon. Java
 * serialization of an inner instance also writes that enclosing object. All fields are null or 0
 * until their setters run.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;
import java.util.List;

public class MainNavigationBarIcon implements Serializable {
    /**
     * This stays null until setData is called, so getData().getNav_arr() fails on a fresh
     * instance.
     */
    NavigationList data;

    public MainNavigationBarIcon() {
    }

    public NavigationList getData() {
        return data;
    }

    public void setData(NavigationList data) {
        this.data = data;
    }

    /**
     * Being non-static, this class can only be created from outside as outer.new NavigationList().
     */
    public class NavigationList implements Serializable {

        /**
         * Null until set. Readers must check before iterating.
         */
        List<NavigationData> nav_arr;
        String login_pic;
        String quick_login_pic;
        String app_url;
        String game_url;
        /**
         * This int defaults to 0 when never set.
         */
        int force_pupdate;//强制升级

        public int getForce_pupdate() {
            return force_pupdate;
        }

        public void setForce_pupdate(int force_pupdate) {
            this.force_pupdate = force_pupdate;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public String getApp_url() {
            return app_url;
        }

        public void setApp_url(String app_url) {
            this.app_url = app_url;
        }

        public String getQuick_login_pic() {
            return quick_login_pic;
        }

        public void setQuick_login_pic(String quick_login_pic) {
            this.quick_login_pic = quick_login_pic;
        }

        public String getLogin_pic() {
            return login_pic;
        }

        public void setLogin_pic(String login_pic) {
            this.login_pic = login_pic;
        }

        public List<NavigationData> getNav_arr(){
            return nav_arr;
        }

        public void setNav_arr(List<NavigationData> nav_arr){
            this.nav_arr = nav_arr;
        }
    }

    /**
     * This is also an inner class, so it keeps a reference to its MainNavigationBarIcon.
     */
    public class NavigationData implements Serializable {
        String img;
        String title;
        String color;
        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
