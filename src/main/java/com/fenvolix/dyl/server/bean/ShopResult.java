package com.fenvolix.dyl.server.bean;

import com.fenvolix.dyl.info.bean.Article;

import java.util.List;

/**
 * Result of the shop page: the shop, its hot services, album images and articles.
 */
public class ShopResult {

    private ShopBusiness business;
    /**
     * Each list is null when its key is absent, so check each one before use.
     */
    private List<ShopService> services;
    private List<ShopAlbum> albums;
    private List<Article> articles;

    public ShopBusiness getBusiness() {
        return business;
    }

    public List<ShopService> getServices() {
        return services;
    }

    public List<ShopAlbum> getAlbums() {
        return albums;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
