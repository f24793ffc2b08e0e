/*
 * Plain holder for a product's sku, description and expiry timestamp string.
 */
package com.solvira.mytrot_msub.bean;

public class ProductBean {
    public String sku;
    public String description;
    public String expired_dttm;
}
