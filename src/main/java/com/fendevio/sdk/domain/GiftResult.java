package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the paged gift list. getstatus "1" = already claimed (code holds the gift code);
 * percentage = what is left, in percent, as text.
 */
public class GiftResult extends PagedResult<GiftResult.ListsBean> {

    public static class ListsBean implements Serializable {
        String id;
        String name;
        String excerpt;
        String instructions;
        String code;
        String getstatus;
        String percentage;
        String part_num;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getCode() {
            return code;
        }

        public String getGetstatus() {
            return getstatus;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getPart_num() {
            return part_num;
        }
    }
}
