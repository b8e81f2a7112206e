/*
 * Holds product data for one item: a private id, an int shop value, and price, brand and two
 * address strings. Every field except productId is public, so the accessors are optional. Price is
 * text and must be parsed before any arithmetic.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class DataProductData implements Serializable {
    private String productId;

    public int getProductShop() {
        return productShop;
    }

    public void setProductShop(int productShop) {
        this.productShop = productShop;
    }

    /**
     * A public int that defaults to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    public int productShop;
    /**
     * Price kept as text. A caller doing arithmetic must parse it, and handle null or text with
     * currency marks.
     */
    public String prodductPrice; // 商品价格
    public String prodductBrand;
    public String productUrl;
    public String iosUrl;

    public String getProdductPrice() {
        return prodductPrice;
    }

    public void setProdductPrice(String prodductPrice) {
        this.prodductPrice = prodductPrice;
    }

    public String getProdductBrand() {
        return prodductBrand;
    }

    public void setProdductBrand(String prodductBrand) {
        this.prodductBrand = prodductBrand;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
