/*
 * Flat data holder for one collected entry, with fields covering three kinds of entry: articles,
 * services and businesses. It has only getters, so its values come from the parsed JSON reply.
 * Fields that a given kind does not carry keep their defaults of 0, 0.0 or null.
 */
package com.fenvolix.dyl.mine.request;

public class CollectionItem{
        // 文章
        private int articleId;
        private String title;
        private String cover;
        private int viewCount;
        private int praiseCount;
        private long createDate;

        // 服务
        private int serviceId;
        private double price;
        private double oldPrice;

        // 商家
        private int businessId;
        /**
         * Businesses carry name where articles carry title, so display code reads a different
         * field depending on the collection type.
         */
        private String name;

        public int getArticleId() {
                return articleId;
        }

        public String getTitle() {
                return title;
        }

        public String getCover() {
                return cover;
        }

        public int getViewCount() {
                return viewCount;
        }

        public int getPraiseCount() {
                return praiseCount;
        }

        public long getCreateDate() {
                return createDate;
        }

        public int getServiceId() {
                return serviceId;
        }

        public double getPrice() {
                return price;
        }

        public double getOldPrice() {
                return oldPrice;
        }

        public int getBusinessId() {
                return businessId;
        }

        public String getName() {
                return name;
        }
}
