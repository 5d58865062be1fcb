/*
 * Groups the three lists of a search result: companies, categories and cities. The lists are
 * stored as passed in and are null until set.
 */
package com.garvinex.tjyp.client.model;

import java.util.List;

public class Json_SearchModel {

    private List<Json_Company> listCompany;
    /**
     * listCate and listCity are public and also have accessors, so direct field access and the
     * getters see the same reference.
     */
    public List<Cate> listCate;
    public List<City> listCity;

    public List<Json_Company> getListCompany() {
        return listCompany;
    }

    public void setListCompany(List<Json_Company> listCompany) {
        this.listCompany = listCompany;
    }

    public List<Cate> getListCate() {
        return listCate;
    }

    public void setListCate(List<Cate> listCate) {
        this.listCate = listCate;
    }

    public List<City> getListCity() {
        return listCity;
    }

    public void setListCity(List<City> listCity) {
        this.listCity = listCity;
    }
}
